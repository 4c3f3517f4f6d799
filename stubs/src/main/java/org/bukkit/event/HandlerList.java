// Stand-in for the Bukkit API's org.bukkit.event.HandlerList (host stand-in, see README).
package org.bukkit.event;

/** Each event class's handler list; the host's plug-in manager keeps the registrations themselves. */
public class HandlerList {
}
