// Stand-in for the Bukkit API (org.bukkit.inventory.PlayerInventory): the 36 storage slots.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public class PlayerInventory extends Inventory {
	/** Stand-in only. */
	public PlayerInventory(HumanEntity owner) {
		// Bukkit's player inventory has 41 slots, counting armor and off hand.
		super(owner, 36, "Inventory");
	}

	@Override
	public HumanEntity getHolder() {
		return (HumanEntity) super.getHolder();
	}
}
