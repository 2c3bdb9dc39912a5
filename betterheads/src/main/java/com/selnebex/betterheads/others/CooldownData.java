package com.selnebex.betterheads.others;

import org.bukkit.scheduler.BukkitTask;

/**
 * A running cooldown: when it ends, and the task that ends it.
 */
public class CooldownData {

	private long endTime;
	private BukkitTask task;

	/**
	 * Stores both values as given. Nothing here cancels the task.
	 */
	public CooldownData(long endTime, BukkitTask task) {
		this.endTime = endTime;
		this.task = task;
	}

	public long getEndTime() {
		return endTime;
	}
}
