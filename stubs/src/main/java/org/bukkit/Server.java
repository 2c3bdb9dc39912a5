// Stand-in for the Bukkit API (org.bukkit.Server, as CraftServer): players, plugins, commands, scheduler.
package org.bukkit;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	private final SimpleCommandMap commandMap = new SimpleCommandMap(this);
	private final PluginManager pluginManager = new PluginManager(this);
	private final BukkitScheduler scheduler = new BukkitScheduler(this);
	private final ServicesManager servicesManager = new ServicesManager();
	private final ConsoleCommandSender console = new ConsoleCommandSender(this);
	private final List<World> worlds = List.of(new World("world", this));
	private final List<Player> players = new CopyOnWriteArrayList<>();
	private final Map<UUID, String> knownNames = new ConcurrentHashMap<>();
	private final Consumer<String> sink;

	/** Stand-in only: sink receives every printed line. */
	public Server(Consumer<String> sink) {
		this.sink = sink;
	}

	/** Stand-in only: prints one line of server output. */
	public void print(String line) {
		sink.accept(line);
	}

	/** Stand-in only: prints an error line, the stack trace goes to stderr. */
	public void error(String message, Throwable t) {
		print("! " + message + ": " + t);
		t.printStackTrace();
	}

	/** Stand-in only: a player comes online. */
	public void addPlayer(Player p) {
		players.add(p);
		knownNames.put(p.getUniqueId(), p.getName());
	}

	/** Stand-in only: a player goes offline. */
	public void removePlayer(Player p) {
		players.remove(p);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	/**
	 * Name and versions are fixed strings here, while a real server reports its own build.
	 */
	public String getName() {
		return "StandIn";
	}

	public String getVersion() {
		return "standin (MC: 1.19.4)";
	}

	public String getBukkitVersion() {
		return "1.19.4-R0.1-SNAPSHOT";
	}

	public List<World> getWorlds() {
		return worlds;
	}

	/**
	 * Returns only an exact, case-insensitive match, while Bukkit also falls back to an online
	 * player whose name starts with the argument.
	 */
	public Player getPlayer(String name) {
		for (Player p : players)
			if (p.getName().equalsIgnoreCase(name))
				return p;
		return null;
	}

	public Player getPlayer(UUID id) {
		for (Player p : players)
			if (p.getUniqueId().equals(id))
				return p;
		return null;
	}

	public Collection<? extends Player> getOnlinePlayers() {
		return Collections.unmodifiableList(players);
	}

	public OfflinePlayer getOfflinePlayer(UUID id) {
		Player p = getPlayer(id);
		if (p != null)
			return p;
		String name = knownNames.get(id);
		return new OfflinePlayer() {
			public UUID getUniqueId() {
				return id;
			}

			public String getName() {
				return name;
			}
		};
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		return commandMap.dispatch(sender, commandLine);
	}

	public Inventory createInventory(InventoryHolder owner, int size, String title) {
		if (size < 9 || size > 54 || size % 9 != 0)
			throw new IllegalArgumentException("Chests must have a size that is a multiple of 9 between 9 and 54");
		return new Inventory(owner, size, title == null ? "Chest" : title);
	}

	public PlayerProfile createPlayerProfile(UUID uniqueId, String name) {
		if (uniqueId == null && name == null)
			throw new IllegalArgumentException("uniqueId and name cannot both be null");
		return new PlayerProfile(uniqueId, name);
	}
}
