// Stand-in for the Bukkit API (org.bukkit.Material): only the materials the plugin and tests use.
package org.bukkit;

public enum Material {
	PLAYER_HEAD, PAPER, ARROW, BARRIER, BOOK, DIAMOND, EMERALD, GOLD_INGOT, IRON_INGOT, STONE, DIRT;

	public int getMaxStackSize() {
		return 64;
	}
}
