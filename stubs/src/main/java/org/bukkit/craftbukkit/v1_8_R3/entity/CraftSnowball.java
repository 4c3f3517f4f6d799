// Stand-in for CraftBukkit 1.8's CraftSnowball (host stand-in, see README).
package org.bukkit.craftbukkit.v1_8_R3.entity;

import net.minecraft.server.v1_8_R3.Entity;
import org.bukkit.entity.Snowball;
import org.bukkit.entity.EntityType;

public class CraftSnowball extends CraftEntity implements Snowball {
    public CraftSnowball(Entity handle) {
        super(handle, EntityType.SNOWBALL);
    }
}
