// Stand-in for the Bukkit API's org.bukkit.entity.Projectile (host stand-in, see README).
package org.bukkit.entity;

import org.bukkit.projectiles.ProjectileSource;

public interface Projectile extends Entity {
    ProjectileSource getShooter();

    void setShooter(ProjectileSource shooter);

    boolean doesBounce();

    void setBounce(boolean bounce);
}
