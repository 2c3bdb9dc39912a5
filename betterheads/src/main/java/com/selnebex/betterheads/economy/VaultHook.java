/*
 * Adapts a Vault Economy to the plugin's CurrencyManager. The int and double overloads pass the
 * amount straight to Vault, and the UUID overloads resolve the player with
 * Bukkit.getOfflinePlayer, so that player need not be online. Checks return Vault's has result,
 * and withdrawals and deposits return whether Vault reports the transaction succeeded.
 */
package com.selnebex.betterheads.economy;

import com.selnebex.betterheads.enums.CostType;

import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class VaultHook implements CurrencyManager {

	/**
	 * Whatever provider is passed in; every method calls it directly.
	 */
	private Economy economy;

	public VaultHook(Economy economy) {
		this.economy = economy;
	}

	@Override
	public boolean hasEnough(Player p, int cost) {
		return economy.has(p, cost);
	}

	@Override
	public boolean hasEnough(Player p, double cost) {
		return economy.has(p, cost);
	}

	/**
	 * Works for players who are offline too.
	 */
	@Override
	public boolean hasEnough(UUID uuid, double cost) {
		return economy.has(Bukkit.getOfflinePlayer(uuid), cost);
	}

	@Override
	public boolean withdraw(Player p, int cost) {
		return economy.withdrawPlayer(p, cost).transactionSuccess();
	}

	@Override
	public boolean withdraw(Player p, double cost) {
		return economy.withdrawPlayer(p, cost).transactionSuccess();
	}

	@Override
	public boolean withdraw(UUID uuid, double cost) {
		return economy.withdrawPlayer(Bukkit.getOfflinePlayer(uuid), cost).transactionSuccess();
	}

	@Override
	public boolean add(Player p, int cost) {
		return economy.depositPlayer(p, cost).transactionSuccess();
	}

	@Override
	public boolean add(Player p, double cost) {
		return economy.depositPlayer(p, cost).transactionSuccess();
	}

	@Override
	public boolean add(UUID uuid, double cost) {
		return economy.depositPlayer(Bukkit.getOfflinePlayer(uuid), cost).transactionSuccess();
	}

	@Override
	public CostType getType() {
		return CostType.VAULT;
	}

}
