// Stand-in for the Bukkit API's org.bukkit.entity.Zombie (with Creature's target; host stand-in, see README).
package org.bukkit.entity;

public interface Zombie extends LivingEntity {
    LivingEntity getTarget();

    void setTarget(LivingEntity target);
}
