// Stand-in for CraftBukkit 1.8's CraftFishHook (host stand-in, see README).
package org.bukkit.craftbukkit.v1_8_R3.entity;

import net.minecraft.server.v1_8_R3.Entity;
import org.bukkit.entity.FishHook;
import org.bukkit.entity.EntityType;

public class CraftFishHook extends CraftEntity implements FishHook {
    public CraftFishHook(Entity handle) {
        super(handle, EntityType.FISHING_HOOK);
    }
}
