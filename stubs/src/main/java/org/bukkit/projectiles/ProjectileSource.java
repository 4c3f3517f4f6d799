// Stand-in for the Bukkit API's org.bukkit.projectiles.ProjectileSource (host stand-in, see README).
package org.bukkit.projectiles;

public interface ProjectileSource {
}
