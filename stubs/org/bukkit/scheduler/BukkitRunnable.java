// Bukkit API stand-in.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    public BukkitTask runTaskTimer(JavaPlugin plugin, long delay, long period) {
        task = plugin.getServer().getScheduler().schedule(this, delay, period);
        return task;
    }

    /**
     * Before scheduling this throws NullPointerException; Bukkit throws IllegalStateException.
     */
    public void cancel() { task.cancel(); }
}
