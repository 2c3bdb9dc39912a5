/*
 * Delegates each operation to the PlayerPoints API by player UUID, without looking up an online
 * Player. Points are whole numbers: double costs are truncated before take and give, while
 * hasEnough compares the balance with the unrounded cost.
 */
package com.selnebex.betterheads.economy;

import com.selnebex.betterheads.enums.CostType;

import java.util.UUID;

import org.black_ixx.playerpoints.PlayerPointsAPI;
import org.bukkit.entity.Player;

public class PlayerPointsHook implements CurrencyManager {

	private PlayerPointsAPI api;
	
	public PlayerPointsHook(PlayerPointsAPI api) {
		this.api = api;
	}
	
	@Override
	public boolean hasEnough(Player p, int cost) {
		return api.look(p.getUniqueId()) >= cost;
	}

	@Override
	public boolean hasEnough(Player p, double cost) {
		return api.look(p.getUniqueId()) >= cost;
	}
	
	@Override
	public boolean hasEnough(UUID uuid, double cost) {
		return api.look(uuid) >= cost;
	}

	@Override
	public boolean withdraw(Player p, int cost) {
		// Success is whatever take reports; no separate hasEnough check is made here.
		return api.take(p.getUniqueId(), cost);
	}

	@Override
	public boolean withdraw(Player p, double cost) {
		// Example: a cost of 2.7 takes 2 points, yet hasEnough(p, 2.7) needs a balance of 3.
		return api.take(p.getUniqueId(), (int) cost);
	}

	@Override
	public boolean withdraw(UUID uuid, double cost) {
		return api.take(uuid, (int) cost);
	}

	@Override
	public boolean add(Player p, int cost) {
		return api.give(p.getUniqueId(), cost);
	}

	@Override
	public boolean add(Player p, double cost) {
		return api.give(p.getUniqueId(), (int) cost);
	}

	@Override
	public boolean add(UUID uuid, double cost) {
		return api.give(uuid, (int) cost);
	}

	@Override
	public CostType getType() {
		return CostType.PLAYER_POINTS;
	}

}
