// Stand-in for the Bukkit API's org.bukkit.entity.Arrow (host stand-in, see README).
package org.bukkit.entity;

public interface Arrow extends Projectile {
    int getKnockbackStrength();

    void setKnockbackStrength(int strength);

    boolean isCritical();

    void setCritical(boolean critical);
}
