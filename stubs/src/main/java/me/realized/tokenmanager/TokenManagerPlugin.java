// Stand-in for TokenManager (me.realized.tokenmanager.TokenManagerPlugin): in-memory tokens of online players, never below zero.
package me.realized.tokenmanager;

import java.util.Map;
import java.util.OptionalLong;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class TokenManagerPlugin extends JavaPlugin {
	private static TokenManagerPlugin instance;
	/**
	 * Balances live only in this map and vanish on restart, unlike TokenManager, which keeps them
	 * in its own storage.
	 */
	private final Map<UUID, Long> tokens = new ConcurrentHashMap<>();

	public TokenManagerPlugin() {
		instance = this;
	}

	public static TokenManagerPlugin getInstance() {
		return instance;
	}

	public OptionalLong getTokens(Player player) {
		return player != null && player.isOnline() ? OptionalLong.of(tokens.getOrDefault(player.getUniqueId(), 0L)) : OptionalLong.empty();
	}

	public synchronized boolean setTokens(Player player, long amount) {
		if (amount < 0 || getTokens(player).isEmpty())
			return false;
		tokens.put(player.getUniqueId(), amount);
		return true;
	}

	public synchronized boolean addTokens(Player player, long amount) {
		return amount >= 0 && getTokens(player).isPresent() && setTokens(player, getTokens(player).getAsLong() + amount);
	}

	public synchronized boolean removeTokens(Player player, long amount) {
		return amount >= 0 && getTokens(player).orElse(-1) >= amount && setTokens(player, getTokens(player).getAsLong() - amount);
	}
}
