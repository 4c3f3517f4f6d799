// Stand-in for the Bukkit API's org.bukkit.scheduler.BukkitTask (host stand-in, see README).
package org.bukkit.scheduler;

public interface BukkitTask {
    int getTaskId();

    void cancel();
}
