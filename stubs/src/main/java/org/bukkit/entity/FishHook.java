// Stand-in for the Bukkit API's org.bukkit.entity.FishHook (host stand-in, see README).
package org.bukkit.entity;

public interface FishHook extends Projectile {
}
