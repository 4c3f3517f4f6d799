// Stand-in for the Bukkit API's org.bukkit.event.Cancellable (host stand-in, see README).
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
