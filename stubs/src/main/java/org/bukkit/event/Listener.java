// Stand-in for the Bukkit API's org.bukkit.event.Listener (host stand-in, see README).
package org.bukkit.event;

public interface Listener {
}
