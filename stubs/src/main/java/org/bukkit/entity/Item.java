// Stand-in for the Bukkit API (org.bukkit.entity.Item): a dropped item.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class Item {
	private final ItemStack stack;
	private final Location location;

	/** Stand-in only. */
	public Item(ItemStack stack, Location location) {
		this.stack = stack;
		this.location = location;
	}

	public ItemStack getItemStack() {
		return stack;
	}

	public Location getLocation() {
		return location;
	}
}
