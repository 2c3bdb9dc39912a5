// Stand-in for Vault (net.milkbowl.vault.economy.Economy): only the calls the plugin makes.
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy {
	boolean isEnabled();

	String getName();

	double getBalance(OfflinePlayer player);

	boolean has(OfflinePlayer player, double amount);

	EconomyResponse withdrawPlayer(OfflinePlayer player, double amount);

	EconomyResponse depositPlayer(OfflinePlayer player, double amount);
}
