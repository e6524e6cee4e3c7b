// Bukkit API stand-in.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

// Time passes only through tick(); 20 ticks are one second.
public final class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    public BukkitTask runTask(JavaPlugin plugin, Runnable task) { return schedule(task, 0, 0); }

    // A delay of 0 still waits for the next tick; a period of 0 runs once.
    BukkitTask schedule(Runnable runnable, long delay, long period) {
        BukkitTask task = new BukkitTask(runnable, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            currentTick++;
            for (BukkitTask task : List.copyOf(tasks)) {
                if (!task.isCancelled() && task.nextTick <= currentTick) {
                    task.runnable.run();
                    if (task.period > 0) {
                        task.nextTick += task.period;
                    } else {
                        task.cancel();
                    }
                }
            }
            tasks.removeIf(BukkitTask::isCancelled);
        }
    }
}
