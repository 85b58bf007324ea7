package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/** Stand-in for Paper's BukkitScheduler: tasks run on the main thread as the server ticks. */
public class BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    public void runTask(Plugin plugin, Runnable task) {
        tasks.add(new Task(plugin, task, currentTick + 1, 0));
    }

    public void runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        // A period of zero or less runs the task once here, while Paper repeats a zero period
        // every tick.
        tasks.add(new Task(plugin, task, currentTick + Math.max(1, delay), period));
    }

    public void cancelTasks(Plugin plugin) {
        tasks.removeIf(task -> task.plugin == plugin);
    }

    /** Stand-in only: one server tick, which runs the tasks that are due. */
    public void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (task.nextRun <= currentTick && tasks.contains(task)) {
                task.runnable.run();
                if (task.period > 0) {
                    task.nextRun += task.period;
                } else {
                    tasks.remove(task);
                }
            }
        }
    }

    private static final class Task {
        private final Plugin plugin;
        private final Runnable runnable;
        private final long period;
        private long nextRun;

        private Task(Plugin plugin, Runnable runnable, long nextRun, long period) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.nextRun = nextRun;
            this.period = period;
        }
    }
}
