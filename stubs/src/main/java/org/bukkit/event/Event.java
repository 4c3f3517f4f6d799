// Stand-in for the Bukkit API's org.bukkit.event.Event (host stand-in, see README).
package org.bukkit.event;

public abstract class Event {
    public String getEventName() {
        return getClass().getSimpleName();
    }

    public abstract HandlerList getHandlers();
}
