// Stand-in host's scheduler (implements the Bukkit API's BukkitScheduler): tasks run as the host's clock ticks.
package org.bukkit.host;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class HostScheduler implements BukkitScheduler {
    private final Map<Integer, Task> tasks = new LinkedHashMap<>();
    private int nextId = 1;
    private long now;

    private final class Task implements BukkitTask {
        final int id = nextId++;
        final Plugin owner;
        final Runnable run;
        final long period;
        long due;
        boolean cancelled;

        Task(Plugin owner, Runnable run, long delay, long period) {
            this.owner = owner;
            this.run = run;
            this.period = period;
            due = now + Math.max(delay, 1);
        }

        @Override
        public int getTaskId() {
            return id;
        }

        @Override
        public void cancel() {
            cancelTask(id);
        }
    }

    /** The ticks the clock has advanced. */
    public synchronized long getCurrentTick() {
        return now;
    }

    /** Advances the clock one tick and runs the tasks due, in the order they are due and were scheduled. */
    public void tick() {
        List<Task> due = new ArrayList<>();
        synchronized (this) {
            now++;
            tasks.values().stream().filter(t -> t.due <= now).sorted(Comparator.comparingLong(t -> t.due)).forEach(due::add);
        }
        for (Task t : due) {
            if (t.cancelled) {
                continue;
            }
            try {
                t.run.run();
            } catch (Throwable e) {
                t.owner.getLogger().log(Level.WARNING, "Task #" + t.id + " for " + t.owner.getName() + " threw an exception", e);
            }
            synchronized (this) {
                if (t.period > 0 && !t.cancelled) {
                    t.due = now + t.period;
                } else {
                    tasks.remove(t.id);
                }
            }
        }
    }

    private synchronized Task add(Plugin plugin, Runnable run, long delay, long period) {
        Task t = new Task(plugin, run, delay, period);
        tasks.put(t.id, t);
        return t;
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return add(plugin, task, 0, -1);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return add(plugin, task, delay, -1);
    }

    /**
     * Here the task runs on the ticking thread, exactly as runTaskLater does; CraftBukkit runs
     * asynchronous tasks on its own worker threads.
     */
    @Override
    public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
        return add(plugin, task, delay, -1);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        // A period below 1 becomes 1, so a negative period repeats every tick. Bukkit's scheduler
        // turns 0 into 1 but treats any period below -1 as -1, a task that runs once.
        return add(plugin, task, delay, Math.max(period, 1));
    }

    @Override
    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return add(plugin, task, delay, Math.max(period, 1));
    }

    @Override
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        return runTaskLater(plugin, task, delay).getTaskId();
    }

    @Override
    public synchronized void cancelTask(int taskId) {
        Task t = tasks.remove(taskId);
        if (t != null) {
            t.cancelled = true;
        }
    }

    @Override
    public synchronized void cancelTasks(Plugin plugin) {
        new ArrayList<>(tasks.values()).stream().filter(t -> t.owner == plugin).forEach(t -> cancelTask(t.id));
    }
}
