// Stand-in for the Bukkit API's org.bukkit.Effect (host stand-in, see README).
package org.bukkit;

public enum Effect {
    SMOKE
}
