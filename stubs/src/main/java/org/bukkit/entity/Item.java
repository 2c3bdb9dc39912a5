// Stand-in for the Bukkit API (org.bukkit.entity.Item): a dropped item.
package org.bukkit.entity;

import org.bukkit.Location;

public class Item {
	private final Location location;

	/** Stand-in only. */
	public Item(Location location) {
		this.location = location;
	}

	public Location getLocation() {
		return location;
	}
}
