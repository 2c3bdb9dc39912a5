// Stand-in for the Bukkit API (org.bukkit.inventory.InventoryView): what a player has open.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public class InventoryView {
	private final Inventory top, bottom;
	private final HumanEntity player;
	private final String title;

	/** Stand-in only. */
	public InventoryView(Inventory top, Inventory bottom, HumanEntity player, String title) {
		this.top = top;
		this.bottom = bottom;
		this.player = player;
		this.title = title;
	}

	public Inventory getTopInventory() {
		return top;
	}

	public Inventory getBottomInventory() {
		return bottom;
	}

	public HumanEntity getPlayer() {
		return player;
	}

	public String getTitle() {
		return title;
	}
}
