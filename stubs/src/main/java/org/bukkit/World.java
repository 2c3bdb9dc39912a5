// Stand-in for the Bukkit API (org.bukkit.World): prints dropped items.
package org.bukkit;

import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class World {
	private final String name;
	private final Server server;

	/** Stand-in only. */
	public World(String name, Server server) {
		this.name = name;
		this.server = server;
	}

	public String getName() {
		return name;
	}

	/**
	 * Only prints the drop; Bukkit spawns an item entity in the world.
	 */
	public Item dropItemNaturally(Location location, ItemStack item) {
		ItemStack copy = item.clone();
		Player near = null;
		for (Player p : server.getOnlinePlayers())
			if (near == null || p.getLocation().distanceSquared(location) < near.getLocation().distanceSquared(location))
				near = p;
		server.print("* dropped " + copy + (near == null ? " at " + location.getX() + "," + location.getY() + "," + location.getZ() : " near " + near.getName()));
		return new Item(location);
	}
}
