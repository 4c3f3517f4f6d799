// Stand-in for the Bukkit API's org.bukkit.scheduler.BukkitRunnable (host stand-in, see README).
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    public synchronized void cancel() {
        // Before scheduling this throws NullPointerException; Bukkit's cancel throws
        // IllegalStateException through getTaskId.
        task.cancel();
    }

    public synchronized int getTaskId() {
        if (task == null) {
            throw new IllegalStateException("Not scheduled yet");
        }
        return task.getTaskId();
    }

    private synchronized BukkitTask set(BukkitTask t) {
        if (task != null) {
            throw new IllegalStateException("Already scheduled as " + task.getTaskId());
        }
        return task = t;
    }

    public BukkitTask runTask(Plugin plugin) {
        return set(Bukkit.getScheduler().runTask(plugin, this));
    }

    public BukkitTask runTaskLater(Plugin plugin, long delay) {
        return set(Bukkit.getScheduler().runTaskLater(plugin, this, delay));
    }

    public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        return set(Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period));
    }
}
