// Stand-in for the Bukkit API's org.bukkit.event.EventPriority (host stand-in, see README).
package org.bukkit.event;

public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
