// Stand-in for the Bukkit API's org.bukkit.entity.Snowball (host stand-in, see README).
package org.bukkit.entity;

public interface Snowball extends Projectile {
}
