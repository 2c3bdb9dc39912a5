// Stand-in for the Bukkit API (org.bukkit.entity.Player): an online player of the stand-in server.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.permissions.PermissionAttachmentInfo;

public class Player implements HumanEntity, CommandSender, OfflinePlayer {
	private static final AtomicInteger SPAWNS = new AtomicInteger();
	private final Server server;
	private final String name;
	private final UUID uuid;
	private final Location location;
	private final PlayerInventory inventory = new PlayerInventory(this);
	private final InventoryView crafting;
	private final Map<String, Boolean> permissions = new LinkedHashMap<>();
	private InventoryView open;
	private boolean op;
	private int level;
	private GameMode gameMode = GameMode.SURVIVAL;

	/**
	 * Empty here; Bukkit's Player.Spigot carries methods such as sendMessage for chat components.
	 */
	public static class Spigot {
	}

	/** Stand-in only: a player with the offline-mode UUID of the name; the server adds it on join. */
	public Player(Server server, String name) {
		this.server = server;
		this.name = name;
		this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		this.location = new Location(server.getWorlds().get(0), SPAWNS.getAndIncrement() * 100, 64, 0);
		this.crafting = new InventoryView(new Inventory(this, 5, "Crafting"), inventory, this, "Crafting");
	}

	public UUID getUniqueId() {
		return uuid;
	}

	public String getName() {
		return name;
	}

	public boolean isOnline() {
		return server.getOnlinePlayers().contains(this);
	}

	public World getWorld() {
		return location.getWorld();
	}

	public Location getLocation() {
		return new Location(location.getWorld(), location.getX(), location.getY(), location.getZ());
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public InventoryView getOpenInventory() {
		return open == null ? crafting : open;
	}

	/** Stand-in only: whether a top inventory (not the player's own crafting grid) is open. */
	public boolean isViewingInventory() {
		return open != null;
	}

	/**
	 * Fires no InventoryOpenEvent, whereas in Bukkit a cancelled open event leaves the view
	 * unopened.
	 */
	public InventoryView openInventory(Inventory inventory) {
		open = new InventoryView(inventory, this.inventory, this, inventory.getTitle());
		return open;
	}

	public void closeInventory() {
		open = null;
	}

	public void sendMessage(String message) {
		for (String line : String.valueOf(message).split("\n", -1))
			server.print("[" + name + "] " + ChatColor.stripColor(line));
	}

	/**
	 * Only prints the sound name; location, volume and pitch are ignored.
	 */
	public void playSound(Location location, Sound sound, float volume, float pitch) {
		server.print("* " + name + " hears " + sound);
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	public void setGameMode(GameMode mode) {
		this.gameMode = mode;
	}

	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	/** Stand-in only: sets a permission explicitly on this player. */
	public void setPermission(String permission, boolean value) {
		permissions.put(permission.toLowerCase(Locale.ROOT), value);
	}

	public boolean hasPermission(String permission) {
		if (permission == null)
			throw new IllegalArgumentException("Permission name cannot be null");
		// Child permissions are not expanded, unlike Bukkit, where setting a parent also sets its
		// children.
		Boolean set = permissions.get(permission.toLowerCase(Locale.ROOT));
		if (set != null)
			return set;
		String def = server.getPluginManager().getPermissionDefault(permission);
		if (def == null || def.equals("op"))
			return op;
		return def.equals("true") || (!op && (def.equals("not op") || def.equals("!op") || def.equals("notop")));
	}

	/**
	 * Lists only explicitly set permissions, whereas Bukkit also includes ones granted by defaults
	 * and children.
	 */
	public Set<PermissionAttachmentInfo> getEffectivePermissions() {
		Set<PermissionAttachmentInfo> out = new LinkedHashSet<>();
		permissions.forEach((k, v) -> out.add(new PermissionAttachmentInfo(k, v)));
		return out;
	}
}
