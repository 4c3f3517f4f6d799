// Stand-in for CraftBukkit 1.8's CraftItem (host stand-in, see README).
package org.bukkit.craftbukkit.v1_8_R3.entity;

import net.minecraft.server.v1_8_R3.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.EntityType;

public class CraftItem extends CraftEntity implements Item {
    public CraftItem(Entity handle) {
        super(handle, EntityType.DROPPED_ITEM);
    }
}
