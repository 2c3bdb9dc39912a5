// Stand-in for PlayerPoints (org.black_ixx.playerpoints.PlayerPointsAPI): in-memory points per UUID, never below zero.
package org.black_ixx.playerpoints;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PlayerPointsAPI {
	/**
	 * Points live only in this map, whereas PlayerPoints keeps them in its database.
	 */
	private final Map<UUID, Integer> points = new ConcurrentHashMap<>();

	PlayerPointsAPI() {
	}

	public int look(UUID id) {
		return points.getOrDefault(id, 0);
	}

	public synchronized boolean give(UUID id, int amount) {
		if (amount <= 0)
			return false;
		points.put(id, look(id) + amount);
		return true;
	}

	public synchronized boolean take(UUID id, int amount) {
		if (amount <= 0 || look(id) < amount)
			return false;
		points.put(id, look(id) - amount);
		return true;
	}

	public synchronized boolean set(UUID id, int amount) {
		if (amount < 0)
			return false;
		points.put(id, amount);
		return true;
	}
}
