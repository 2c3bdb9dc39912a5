/*
 * Uses items of one Material in the player's inventory as the currency: checks count them,
 * withdraw removes them and add gives new stacks. Double costs are truncated to whole items, and
 * UUID overloads return false for players who are not online.
 */
package com.selnebex.betterheads.economy;

import com.selnebex.betterheads.enums.CostType;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class MaterialHook implements CurrencyManager {

	private Material material;
	/**
	 * When true, items that do not fit in the inventory are dropped at the player's location;
	 * otherwise they are simply not given.
	 */
	private boolean dropOnFull;
	
	public MaterialHook(Material material, boolean dropOnFull) {
		this.material = material;
		this.dropOnFull = dropOnFull;
	}
	
	public MaterialHook(Material material) {
		this.material = material;
		// The single-argument constructor turns dropping on.
		this.dropOnFull = true;
	}
	
	@Override
	public boolean hasEnough(Player p, int cost) {
		// contains(material, amount) counts matching items across all stacks, so three stacks of
		// 20 satisfy a cost of 50.
		return p.getInventory().contains(material, cost);
	}

	@Override
	public boolean hasEnough(Player p, double cost) {
		return hasEnough(p, (int) cost);
	}

	@Override
	public boolean hasEnough(UUID uuid, double cost) {
		Player p = Bukkit.getPlayer(uuid);
		return p == null ? false : hasEnough(p, (int) cost);
	}

	@Override
	public boolean withdraw(Player p, int cost) {
		if(!hasEnough(p, cost)) {
			return false;
		}
		// removeItem may take from several stacks; the check just made ensures the full amount is
		// present.
		p.getInventory().removeItem(new ItemStack(material, cost));
		return true;
	}

	@Override
	public boolean withdraw(Player p, double cost) {
		return withdraw(p, (int) cost);
	}

	@Override
	public boolean withdraw(UUID uuid, double cost) {
		Player p = Bukkit.getPlayer(uuid);
		if(p == null) return false;
		return withdraw(p, (int) cost);
	}

	@Override
	public boolean add(Player p, int cost) {
		// addItem returns the items it could not place, keyed by argument index; an empty map
		// means everything fit.
		HashMap<Integer, ItemStack> returned = p.getInventory().addItem(new ItemStack(material, cost));
		if(dropOnFull && !returned.isEmpty()) {
			for(ItemStack i : returned.values()) {
				p.getWorld().dropItemNaturally(p.getLocation(), i);
			}
		}
		// Returns true even when leftovers were neither placed nor dropped.
		return true;
	}

	@Override
	public boolean add(Player p, double cost) {
		return add(p, (int) cost);
	}

	@Override
	public boolean add(UUID uuid, double cost) {
		Player p = Bukkit.getPlayer(uuid);
		if(p == null) return false;
		return add(p, cost);
	}

	@Override
	public CostType getType() {
		return CostType.MATERIAL;
	}

}
