// Stand-in for CraftBukkit 1.8's CraftZombie: its target is the NMS handle's goal target (host stand-in, see README).
package org.bukkit.craftbukkit.v1_8_R3.entity;

import net.minecraft.server.v1_8_R3.EntityLiving;
import net.minecraft.server.v1_8_R3.EntityZombie;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Zombie;

public class CraftZombie extends CraftLivingEntity implements Zombie {
    public CraftZombie(EntityZombie handle) {
        super(handle, EntityType.ZOMBIE);
    }

    @Override
    public EntityZombie getHandle() {
        return (EntityZombie) super.getHandle();
    }

    /** Through the handle (which may refuse), unless the target has no 1.8 handle. */
    @Override
    public void setTarget(LivingEntity target) {
        boolean nms = target == null || target instanceof CraftEntity;
        getHandle().setGoalTarget(nms && target != null ? (EntityLiving) ((CraftEntity) target).getHandle() : null);
        super.setTarget(nms ? null : target);
    }

    @Override
    public LivingEntity getTarget() {
        EntityLiving goal = getHandle().getGoalTarget();
        return goal != null ? (LivingEntity) goal.getBukkitEntity() : super.getTarget();
    }
}
