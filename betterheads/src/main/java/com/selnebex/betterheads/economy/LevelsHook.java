/*
 * Uses the player's experience level as the currency, reading and writing it directly on the
 * Player. UUID overloads look the player up and return false when they are not online, and double
 * costs are cut to whole levels before changing anything.
 */
package com.selnebex.betterheads.economy;

import com.selnebex.betterheads.enums.CostType;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class LevelsHook implements CurrencyManager {

	public LevelsHook() {}
	
	@Override
	public boolean hasEnough(Player p, int cost) {
		return p.getLevel() >= cost;
	}

	@Override
	public boolean hasEnough(Player p, double cost) {
		return p.getLevel() >= cost;
	}

	@Override
	public boolean hasEnough(UUID uuid, double cost) {
		Player p = Bukkit.getPlayer(uuid);
		return p == null ? false : hasEnough(p, cost);
	}

	@Override
	public boolean withdraw(Player p, int cost) {
		// The level is only lowered after the check passes, so a failed withdraw leaves it
		// unchanged.
		if(!hasEnough(p, cost)) {
			return false;
		}
		p.setLevel(p.getLevel() - cost);
		return true;
	}

	@Override
	public boolean withdraw(Player p, double cost) {
		// The cast truncates toward zero: a cost of 4.9 withdraws 4 levels, while hasEnough(p,
		// 4.9) would need level 5.
		return withdraw(p, (int) cost);
	}

	@Override
	public boolean withdraw(UUID uuid, double cost) {
		Player p = Bukkit.getPlayer(uuid);
		return p == null ? false : withdraw(p, cost);
	}

	@Override
	public boolean add(Player p, int cost) {
		// add makes no check and always returns true.
		p.setLevel(p.getLevel()+cost);
		return true;
	}

	@Override
	public boolean add(Player p, double cost) {
		return add(p, (int) cost);
	}

	@Override
	public boolean add(UUID uuid, double cost) {
		Player p = Bukkit.getPlayer(uuid);
		return p == null ? false : add(p, cost);
	}

	@Override
	public CostType getType() {
		return CostType.LEVEL;
	}

}
