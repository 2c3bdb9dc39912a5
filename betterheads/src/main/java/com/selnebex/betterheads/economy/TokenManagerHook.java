/*
 * Delegates each operation to the TokenManager plugin, which works with Player objects, so UUID
 * overloads first look the player up and return false when they are not online. Balances come back
 * as OptionalLong, and an empty value counts as not enough. Double costs are truncated to whole
 * tokens before tokens are removed or added.
 */
package com.selnebex.betterheads.economy;

import com.selnebex.betterheads.enums.CostType;

import java.util.OptionalLong;
import java.util.UUID;

import me.realized.tokenmanager.TokenManagerPlugin;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class TokenManagerHook implements CurrencyManager {

	private TokenManagerPlugin tokenManager;
	
	public TokenManagerHook(TokenManagerPlugin tokenManager) {
		this.tokenManager = tokenManager;
	}
	
	@Override
	public boolean hasEnough(Player p, int cost) {
		// Checking isPresent first makes a missing balance yield false instead of letting
		// getAsLong throw.
		OptionalLong tokens = tokenManager.getTokens(p);
		return tokens.isPresent() && tokens.getAsLong() >= cost;
	}

	@Override
	public boolean hasEnough(Player p, double cost) {
		OptionalLong tokens = tokenManager.getTokens(p);
		return tokens.isPresent() && tokens.getAsLong() >= cost;
	}

	@Override
	public boolean hasEnough(UUID uuid, double cost) {
		Player p = Bukkit.getPlayer(uuid);
		if(p == null) return false;
		OptionalLong tokens = tokenManager.getTokens(p);
		return tokens.isPresent() && tokens.getAsLong() >= cost;
	}

	@Override
	public boolean withdraw(Player p, int cost) {
		// removeTokens alone decides success; no hasEnough check precedes it here.
		return tokenManager.removeTokens(p, cost);
	}

	@Override
	public boolean withdraw(Player p, double cost) {
		return tokenManager.removeTokens(p, (int) cost);
	}

	@Override
	public boolean withdraw(UUID uuid, double cost) {
		Player p = Bukkit.getPlayer(uuid);
		if(p == null) return false;
		return tokenManager.removeTokens(p, (int) cost);
	}

	@Override
	public boolean add(Player p, int cost) {
		return tokenManager.addTokens(p, cost);
	}

	@Override
	public boolean add(Player p, double cost) {
		// Example: add(p, 1.99) gives 1 token, since the cast drops the fraction.
		return tokenManager.addTokens(p, (int) cost);
	}

	@Override
	public boolean add(UUID uuid, double cost) {
		Player p = Bukkit.getPlayer(uuid);
		if(p == null) return false;
		return tokenManager.addTokens(p, (int) cost);
	}

	@Override
	public CostType getType() {
		return CostType.TOKEN_MANAGER;
	}

}
