// Stand-in for CraftBukkit 1.8's CraftArmorStand (host stand-in, see README).
package org.bukkit.craftbukkit.v1_8_R3.entity;

import net.minecraft.server.v1_8_R3.EntityLiving;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;

public class CraftArmorStand extends CraftLivingEntity implements ArmorStand {
    public CraftArmorStand(EntityLiving handle) {
        super(handle, EntityType.ARMOR_STAND);
    }
}
