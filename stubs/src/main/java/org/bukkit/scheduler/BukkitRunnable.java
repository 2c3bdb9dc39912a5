// Stand-in for the Bukkit API (org.bukkit.scheduler.BukkitRunnable).
package org.bukkit.scheduler;

import java.util.function.Function;
import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Lacks runTaskLaterAsynchronously, which Bukkit's BukkitRunnable has.
 */
public abstract class BukkitRunnable implements Runnable {
	private BukkitTask task;

	private synchronized BukkitTask schedule(Function<BukkitScheduler, BukkitTask> how) {
		if (task != null)
			throw new IllegalStateException("Already scheduled as " + task.getTaskId());
		return task = how.apply(Bukkit.getScheduler());
	}

	private synchronized BukkitTask task() {
		if (task == null)
			throw new IllegalStateException("Not scheduled yet");
		return task;
	}

	public BukkitTask runTask(Plugin plugin) {
		return schedule(s -> s.runTask(plugin, this));
	}

	public BukkitTask runTaskLater(Plugin plugin, long delay) {
		return schedule(s -> s.runTaskLater(plugin, this, delay));
	}

	public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
		return schedule(s -> s.runTaskTimer(plugin, this, delay, period));
	}

	public BukkitTask runTaskAsynchronously(Plugin plugin) {
		return schedule(s -> s.runTaskAsynchronously(plugin, this));
	}

	public BukkitTask runTaskTimerAsynchronously(Plugin plugin, long delay, long period) {
		return schedule(s -> s.runTaskTimerAsynchronously(plugin, this, delay, period));
	}

	public void cancel() {
		task().cancel();
	}

	public boolean isCancelled() {
		return task().isCancelled();
	}

	public int getTaskId() {
		return task().getTaskId();
	}
}
