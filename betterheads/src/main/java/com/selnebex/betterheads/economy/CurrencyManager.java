/*
 * Defines one currency interface for checking, taking and giving a cost, and picks and builds its
 * implementation from a configured type name. initializeManager parses the name and checks that
 * the chosen backend is usable: a Vault economy that sets up, a TokenManager or PlayerPoints
 * plugin that is enabled and reachable, or a given payment material. On failure it either returns
 * null, which means economy support is off, or retries once with the default type. Only a type
 * that passes its check reaches the final switch that builds the matching hook, so callers must
 * treat a null result as economy disabled.
 */
package com.selnebex.betterheads.economy;

import com.selnebex.betterheads.BetterHeads;
import com.selnebex.betterheads.enums.CostType;
import com.selnebex.betterheads.utils.LocalUtils;

import java.util.UUID;

import me.realized.tokenmanager.TokenManagerPlugin;

import org.black_ixx.playerpoints.PlayerPoints;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;

public interface CurrencyManager {
	
	boolean hasEnough(Player p, int cost);
	boolean hasEnough(Player p, double cost);
	boolean hasEnough(UUID uuid, double cost);
	boolean withdraw(Player p, int cost);
	boolean withdraw(Player p, double cost);
	boolean withdraw(UUID uuid, double cost);
	boolean add(Player p, int cost);
	boolean add(Player p, double cost);
	boolean add(UUID uuid, double cost);
	CostType getType();

	/**
	 * setCostType must match a CostType constant name exactly, and material is used only by the
	 * MATERIAL type.
	 */
	static CurrencyManager initializeManager(String setCostType, CostType defaultCostType, Material material) {
		CostType configuredType;
		try {
			// valueOf throws on an unknown or null name, and catching Throwable sends both cases
			// to the default type; for example "vault" in lower case does not match and falls
			// back.
			configuredType = CostType.valueOf(setCostType);
		} catch(Throwable t) {
			configuredType = defaultCostType;
		}

		// A default that is the set type itself is no fallback: when that type is unusable,
		// economy support is disabled.
		if(configuredType == defaultCostType) defaultCostType = null;
		// costType may be swapped for the fallback below while configuredType keeps the parsed
		// value, so the later comparison can tell that a switch happened.
		CostType costType = configuredType;
		if(costType == null || costType == CostType.DISABLED) {
			LocalUtils.logp("Cost type is not valid or is 'DISABLED'. Disabling economy support..");
			return null;
		} else if(costType == CostType.VAULT) {
			// The VAULT hook in the final switch is built from the economy field of BetterHeads
			// only after this setup call returned true.
			if(BetterHeads.getInstance().setupEconomy()) {
				LocalUtils.logp("Cost type 'VAULT' has been enabled!");
			} else {
				if (defaultCostType == null || defaultCostType == CostType.DISABLED) {
					LocalUtils.logp("Vault is not available! Disabling economy support..");
					return null;
				} else {
					// Example: set "VAULT" with default "MATERIAL" and no Vault economy; costType
					// becomes MATERIAL, and the recursive call checks the material with no
					// default, giving a MaterialHook or null when material is null.
					costType = defaultCostType;
					LocalUtils.logp("Vault is not available! Changing cost type to " + costType.name()
						+ "' type!");
				}
			}
		} else if(costType == CostType.TOKEN_MANAGER) {
			boolean exists = Bukkit.getPluginManager().isPluginEnabled("TokenManager");
			try {
				if(exists) {
					// The getConfig call only probes the plugin; if touching the TokenManager API
					// throws anything, the catch below takes the same path as a disabled plugin.
					TokenManagerPlugin.getInstance().getConfig();
					LocalUtils.logp("TokenManager available! THIS IS IN BETA, report issues in our discord! Hooking..");
				} else {
					if(defaultCostType == null || defaultCostType == CostType.DISABLED) {
						LocalUtils.logp("TokenManager is not available! Disabling economy support..");
						return null;
					} else {
						costType = defaultCostType;
						LocalUtils.logp("TokenManager is not available! Changing cost type to " + costType.name() +
							"' type!");
					}
				}
			} catch (Throwable t) {
				if (defaultCostType == null || defaultCostType == CostType.DISABLED) {
					LocalUtils.logp("TokenManager is not available! Disabling economy support..");
					return null;
				} else {
					costType = defaultCostType;
					LocalUtils.logp("TokenManager is not available! Changing cost type to " + costType.name() +
						"' type!");
				}
			}
		} else if(costType == CostType.PLAYER_POINTS) {
			boolean exists = Bukkit.getPluginManager().isPluginEnabled("PlayerPoints");
			try {
				if(exists) {
					// Same probe as for TokenManager: a failure here is caught and handled like a
					// missing PlayerPoints plugin.
					PlayerPoints.getInstance().getAPI();
					LocalUtils.logp("PlayerPoints available! THIS IS IN BETA, report issues in our discord! Hooking..");
				} else {
					if(defaultCostType == null || defaultCostType == CostType.DISABLED) {
						LocalUtils.logp("PlayerPoints is not available! Disabling economy support..");
						return null;
					} else {
						costType = defaultCostType;
						LocalUtils.logp("PlayerPoints is not available! Changing cost type to " + costType.name() +
							"' type!");
					}
				}
			} catch (Throwable t) {
				if (defaultCostType == null || defaultCostType == CostType.DISABLED) {
					LocalUtils.logp("PlayerPoints is not available! Disabling economy support..");
					return null;
				} else {
					costType = defaultCostType;
					LocalUtils.logp("PlayerPoints is not available! Changing cost type to " + costType.name() +
						"' type!");
				}
			}
		} else if(costType == CostType.MATERIAL) {
			// MATERIAL only needs a non-null material; LEVEL has no branch here, so it reaches the
			// switch unchanged and always gets a LevelsHook.
			if(material == null) {
				if(defaultCostType == null || defaultCostType == CostType.DISABLED) {
					LocalUtils.logp("Material por payment is not available! Disabling economy support..");
					return null;
				} else {
					costType = defaultCostType;
					LocalUtils.logp("Material for payment is not valid. Switched to '" + costType.name() + "' type!");
				}
			} else {
				LocalUtils.logp("Material for payment is '" + material.name() + "'!");
			}
		}
		// A fallback type is set up and checked as if it had been set, with no further fallback.
		if(costType != configuredType) return initializeManager(costType.name(), null, material);
		
		switch (costType) {
		case PLAYER_POINTS: return new PlayerPointsHook(PlayerPoints.getInstance().getAPI());
		case TOKEN_MANAGER: return new TokenManagerHook((TokenManagerPlugin) Bukkit.getPluginManager().getPlugin("TokenManager"));
		case VAULT: return new VaultHook(BetterHeads.getInstance().economy);
		case MATERIAL: return new MaterialHook(material);
		case LEVEL: return new LevelsHook();
		// DISABLED has already returned above, so this covers any constant without a case, which
		// is treated the same as disabled.
		default: return null;
		}

	}
	
}
