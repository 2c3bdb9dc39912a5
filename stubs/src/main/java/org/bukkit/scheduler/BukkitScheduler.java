// Stand-in for the Bukkit API (org.bukkit.scheduler.BukkitScheduler): sync tasks run on server ticks, async ones on worker threads.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

/**
 * Lacks runTaskLaterAsynchronously and the scheduleSyncDelayedTask family that Bukkit's scheduler
 * has.
 */
public class BukkitScheduler {
	private final Server server;
	private final List<Task> tasks = new ArrayList<>();
	private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "StandIn async worker");
		t.setDaemon(true);
		return t;
	});
	private long currentTick;
	private int nextId = 1, running;

	private final class Task implements BukkitTask {
		final int id;
		final Plugin owner;
		final Runnable runnable;
		final boolean async;
		final long period;
		long due;
		volatile boolean cancelled;

		Task(int id, Plugin owner, Runnable runnable, boolean async, long due, long period) {
			this.id = id;
			this.owner = owner;
			this.runnable = runnable;
			this.async = async;
			this.due = due;
			this.period = period;
		}

		public int getTaskId() {
			return id;
		}

		public Plugin getOwner() {
			return owner;
		}

		public boolean isCancelled() {
			return cancelled;
		}

		public void cancel() {
			cancelled = true;
		}

		void run() {
			try {
				runnable.run();
			} catch (Throwable t) {
				server.error("Task #" + id + " for " + owner.getName() + " generated an exception", t);
			}
		}
	}

	/** Stand-in only. */
	public BukkitScheduler(Server server) {
		this.server = server;
	}

	private synchronized Task schedule(Plugin plugin, Runnable r, boolean async, long delay, long period) {
		// Does not check that the plugin is enabled, while Bukkit's scheduler throws
		// IllegalPluginAccessException for a disabled plugin.
		if (plugin == null || r == null)
			throw new IllegalArgumentException("Plugin and task cannot be null");
		Task t = new Task(nextId++, plugin, r, async, currentTick + Math.max(1, delay), period < 0 ? -1 : Math.max(1, period));
		tasks.add(t);
		return t;
	}

	public BukkitTask runTask(Plugin plugin, Runnable task) {
		return schedule(plugin, task, false, 0, -1);
	}

	public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
		return schedule(plugin, task, false, delay, -1);
	}

	public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
		return schedule(plugin, task, false, delay, period);
	}

	public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
		Task t;
		synchronized (this) {
			t = schedule(plugin, task, true, 0, -1);
			tasks.remove(t);
		}
		// Starts the worker at once without waiting for a tick, while Bukkit's scheduler hands a
		// zero-delay async task to its workers on a later heartbeat.
		launch(t);
		return t;
	}

	public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
		return schedule(plugin, task, true, delay, period);
	}

	public synchronized void cancelTasks(Plugin plugin) {
		tasks.removeIf(t -> {
			if (t.owner == plugin)
				t.cancel();
			return t.cancelled;
		});
	}

	private void launch(Task t) {
		synchronized (this) {
			running++;
		}
		workers.execute(() -> {
			try {
				if (!t.cancelled)
					t.run();
			} finally {
				synchronized (this) {
					running--;
					notifyAll();
				}
			}
		});
	}

	/** Stand-in only: one server tick; runs the sync tasks that are due and starts the due async ones. */
	public void tick() {
		List<Task> due = new ArrayList<>();
		synchronized (this) {
			currentTick++;
			for (Iterator<Task> it = tasks.iterator(); it.hasNext();) {
				Task t = it.next();
				if (t.cancelled)
					it.remove();
				else if (t.due <= currentTick) {
					due.add(t);
					if (t.period > 0)
						t.due += t.period;
					else
						it.remove();
				}
			}
		}
		for (Task t : due)
			if (!t.cancelled) {
				if (t.async)
					launch(t);
				else
					t.run();
			}
	}

	/** Stand-in only: waits up to timeoutMillis until no async task is running. */
	public synchronized void awaitAsync(long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		try {
			for (long left; running > 0 && (left = end - System.currentTimeMillis()) > 0;)
				wait(left);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
