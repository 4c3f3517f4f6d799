// Stand-in for CraftBukkit 1.8's CraftLivingEntity: a mob of any other kind (host stand-in, see README).
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.util.UUID;
import net.minecraft.server.v1_8_R3.EntityLiving;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;

public class CraftLivingEntity extends CraftEntity implements LivingEntity {
    public CraftLivingEntity(EntityLiving handle, EntityType type) {
        super(handle, type);
    }

    protected CraftLivingEntity(EntityLiving handle, EntityType type, UUID id, String name) {
        super(handle, type, id, name);
    }
}
