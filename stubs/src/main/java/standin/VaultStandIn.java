// Stand-in for Vault with an economy plugin: an in-memory Economy service, balances never below zero.
package standin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.economy.EconomyResponse.ResponseType;
import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

public class VaultStandIn extends JavaPlugin {
	public final Bank bank = new Bank();

	@Override
	public void onEnable() {
		getServer().getServicesManager().register(Economy.class, bank, this, ServicePriority.Normal);
	}

	public static class Bank implements Economy {
		private final Map<UUID, Double> balances = new ConcurrentHashMap<>();

		public boolean isEnabled() {
			// Fixed at true in this stub, whereas in Vault this method reports whether the economy
			// plugin behind the service is currently enabled.
			return true;
		}

		public String getName() {
			return "StandIn Economy";
		}

		public double getBalance(OfflinePlayer player) {
			return balances.getOrDefault(player.getUniqueId(), 0.0);
		}

		public boolean has(OfflinePlayer player, double amount) {
			return getBalance(player) >= amount;
		}

		public synchronized EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
			double balance = getBalance(player);
			if (amount < 0)
				return new EconomyResponse(0, balance, ResponseType.FAILURE, "Cannot withdraw negative funds");
			if (balance < amount)
				return new EconomyResponse(0, balance, ResponseType.FAILURE, "Insufficient funds");
			balances.put(player.getUniqueId(), balance - amount);
			return new EconomyResponse(amount, balance - amount, ResponseType.SUCCESS, null);
		}

		public synchronized EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
			double balance = getBalance(player);
			if (amount < 0)
				return new EconomyResponse(0, balance, ResponseType.FAILURE, "Cannot deposit negative funds");
			balances.put(player.getUniqueId(), balance + amount);
			return new EconomyResponse(amount, balance + amount, ResponseType.SUCCESS, null);
		}

		/** Sets a balance (not below zero). */
		public void set(UUID id, double amount) {
			balances.put(id, Math.max(0, amount));
		}
	}
}
