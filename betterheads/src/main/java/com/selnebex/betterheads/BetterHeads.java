/*
 * Runs the plugin. On enable it wires up the files, permissions, messages, head manager, click
 * listener and command, then reloadMessages reads the options and loads heads and categories. The
 * head manager's maps feed every GUI and lookup here. openCategoriesGUI, openHeadsGUI and
 * openSearchGUI build 54-slot inventories owned by a BetterHeadHolder that records the GUI type
 * and page. buildHead turns a base64 texture into a skinned, id-tagged item, and HeadManager calls
 * it back while loading, so headMaterial must be set before each load. The random, id and search
 * helpers return new lists and cloned items rather than the loaded data itself.
 */
package com.selnebex.betterheads;

import com.selnebex.betterheads.commands.MainCommand;
import com.selnebex.betterheads.economy.CurrencyManager;
import com.selnebex.betterheads.enums.CostType;
import com.selnebex.betterheads.listeners.ClickListener;
import com.selnebex.betterheads.others.BetterHeadHolder;
import com.selnebex.betterheads.others.CategoryManager;
import com.selnebex.betterheads.others.CooldownData;
import com.selnebex.betterheads.others.FileManager;
import com.selnebex.betterheads.others.Head;
import com.selnebex.betterheads.others.HeadManager;
import com.selnebex.betterheads.others.Messages;
import com.selnebex.betterheads.others.Permissions;
import com.selnebex.betterheads.utils.AlonsoUtils;
import com.selnebex.betterheads.utils.LocalUtils;

import de.tr7zw.nbtapi.NBTItem;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.profile.PlayerTextures;

public class BetterHeads extends JavaPlugin implements AlonsoUtils.AlonsoPlugin {

	/**
	 * Set at the start of onEnable, so getInstance returns null before the plugin is enabled.
	 */
	private static BetterHeads instance;
	/**
	 * Takes the first "url" string value out of the decoded texture JSON, allowing spaces around
	 * the colon; group 1 is the address alone.
	 */
	private static final Pattern SKIN_URL = Pattern.compile("\"url\"\\s*:\\s*\"([^\"]+)\"");
	/**
	 * Bottom-row slots for the page jump items; 45, 49 and 53 stay free for previous, back and
	 * next.
	 */
	private static final int[] JUMP_SLOTS = {46, 47, 48, 50, 51, 52};
	private FileManager files;
	private AlonsoUtils.PluginUtils pluginUtils;
	private HeadManager headManager;
	public Permissions permissions;
	public Messages messages;
	public ClickListener clickListener;
	public CurrencyManager currencyManager;
	public Economy economy;
	/**
	 * Slot of the categories GUI -> category name.
	 */
	public HashMap<Integer, String> categorySlots = new HashMap<>();
	/**
	 * True while heads and categories load.
	 */
	public boolean updating;
	/**
	 * headCost and headCommandCostEnabled can only be true while a currency manager exists, as
	 * reloadMessages sets them.
	 */
	public boolean headCost, headCommandCostEnabled, headCommandCooldownEnabled, permissionPerHeadEnabled, permissionPerHeadRangeEnabled;
	public int cost, minimumSearchLength;
	public Material headMaterial, pageMaterial;
	public String permissionPerHeadFormat;

	public static BetterHeads getInstance() {
		return instance;
	}

	@Override
	public void onEnable() {
		instance = this;
		// Files must come first, because the Permissions, Messages and HeadManager constructors
		// below read config.yml through getFiles.
		files = new FileManager(this);
		AlonsoUtils.sendEnableText(this);
		AlonsoUtils.isSupported();
		pluginUtils = new AlonsoUtils.PluginUtils(this);
		permissions = new Permissions(this);
		messages = new Messages(this);
		headManager = new HeadManager(this);
		// Loads the options, heads and categories before the click listener and command are
		// created.
		reloadMessages();
		clickListener = new ClickListener(this);
		FileConfiguration config = files.getConfig().get();
		new MainCommand(this, config.getStringList("Options.Command-aliases"));
		new AlonsoUtils.Updater(this, config.getString("Updater.Resource-id"), config.getBoolean("Updater.Notify", true),
				config.getString("Updater.Notify-permission"), config.getString("Updater.Message"));
	}

	@Override
	public void onDisable() {
		AlonsoUtils.sendDisableText();
	}

	/**
	 * Rereads the options, the currency manager and its cost, then the heads and categories.
	 */
	public void reloadMessages() {
		FileConfiguration config = files.getConfig().get();
		// headMaterial must be set before headManager.load further down, since every head item is
		// built with it.
		headMaterial = material(config.getString("Options.Head-material"), Material.PLAYER_HEAD);
		pageMaterial = material(config.getString("Options.Page-material"), Material.PAPER);
		minimumSearchLength = config.getInt("Options.Search.Minimum-length", 3);
		permissionPerHeadEnabled = config.getBoolean("Options.Permission-per-head.Enabled", false);
		permissionPerHeadRangeEnabled = config.getBoolean("Options.Permission-per-head.Ranges", false);
		permissionPerHeadFormat = config.getString("Options.Permission-per-head.Format", "betterheads.head-id.{ID}");
		CostType defaultCostType;
		try {
			// valueOf matches the constant name exactly, so an empty or unknown name throws and
			// leaves the default type null.
			defaultCostType = CostType.valueOf(config.getString("Options.Head-cost.Default-type", ""));
		} catch(IllegalArgumentException e) {
			defaultCostType = null;
		}
		// The manager may come back null; the lines below then make cost 0 and both cost flags
		// false.
		currencyManager = CurrencyManager.initializeManager(config.getString("Options.Head-cost.Type", ""), defaultCostType,
				material(config.getString("Options.Head-cost.Payment-material"), null));
		// The cost is read under the type in use, which may be the default type.
		cost = currencyManager == null ? 0 : config.getInt("Options.Head-cost.Cost." + currencyManager.getType().getConfigKey());
		headCost = currencyManager != null && config.getBoolean("Options.Head-cost.Enabled", true);
		headCommandCostEnabled = currencyManager != null && config.getBoolean("Options.Head-command.Cost", false);
		// Unlike the cost flags, the cooldown flag does not depend on a currency manager.
		headCommandCooldownEnabled = config.getBoolean("Options.Head-command.Cooldown", false);

		// updating is raised for the head load and the categorySlots rebuild and lowered once both
		// finish on this thread.
		updating = true;
		headManager.load();
		// Rebuilt from scratch after each load; if two categories share a slot, the later one in
		// categories.yml order wins.
		categorySlots.clear();
		for(CategoryManager category : headManager.getCategories().values()) {
			categorySlots.put(category.getSlot(), category.getName());
		}
		updating = false;
	}

	/**
	 * The name is uppercased first, so "paper" gives PAPER; a null or unknown name returns def,
	 * which may itself be null.
	 */
	private static Material material(String name, Material def) {
		try {
			return name == null ? def : Material.valueOf(name.toUpperCase());
		} catch(IllegalArgumentException e) {
			return def;
		}
	}

	/**
	 * False when Vault is not loaded or no Economy provider is registered; in the second case
	 * economy is left null.
	 */
	public boolean setupEconomy() {
		if(getServer().getPluginManager().getPlugin("Vault") == null) {
			return false;
		}
		RegisteredServiceProvider<Economy> provider = getServer().getServicesManager().getRegistration(Economy.class);
		economy = provider == null ? null : provider.getProvider();
		return economy != null;
	}

	public void openCategoriesGUI(Player player) {
		// Type 0 with page 1 of 1, and no category or search data.
		BetterHeadHolder holder = new BetterHeadHolder(0, null, 1, 1, null, null);
		Inventory inventory = Bukkit.createInventory(holder, 54, messages.categoriesTitle);
		holder.setInventory(inventory);
		for(CategoryManager category : headManager.getCategories().values()) {
			// The id is null, so category icons carry no head id tag.
			ItemStack icon = buildHead(category.getDisplayName(), null, category.getTexture()).getItem();
			ItemMeta meta = icon.getItemMeta();
			// With 12 heads in the category, {AMOUNT} in the lore becomes "12".
			meta.setLore(Collections.singletonList(messages.categoryLore.replace("{AMOUNT}", String.valueOf(category.getHeadIds().size()))));
			icon.setItemMeta(meta);
			inventory.setItem(category.getSlot(), icon);
		}
		// Set after the categories, so it replaces any category placed in slot 49.
		inventory.setItem(49, item(Material.BARRIER, messages.closeItem));
		player.openInventory(inventory);
	}

	/**
	 * The page is kept within the category's pages. With checkPermission the category permission is
	 * checked first, and false means the player may not open it.
	 */
	public boolean openHeadsGUI(Player player, CategoryManager category, int page, boolean checkPermission) {
		// The permission is only checked when checkPermission is set and the category has a
		// non-empty permission.
		if(checkPermission && category.hasPermission() && !player.hasPermission(category.getPermission())) {
			return false;
		}
		int maxPages = category.getMaxPages();
		// The page is clamped to 1..maxPages: page 0 opens 1, and page 9 of 3 opens 3.
		BetterHeadHolder holder = new BetterHeadHolder(1, category.getName(), Math.max(1, Math.min(page, maxPages)), maxPages, null, null);
		openPage(player, holder, messages.headsTitle.replace("{CATEGORY}", category.getDisplayName()), category.getHeadIds());
		return true;
	}

	/**
	 * False when no category has that name.
	 */
	public boolean openHeadsGUI(Player player, String category, int page, boolean checkPermission) {
		// Categories are looked up by their exact key in categories.yml.
		CategoryManager categoryManager = headManager.getCategories().get(category);
		return categoryManager != null && openHeadsGUI(player, categoryManager, page, checkPermission);
	}

	public void openSearchGUI(Player player, int page, List<Integer> ids, List<String> terms) {
		// 45 heads a page: 90 ids give 2 pages, 91 give 3, and no ids still give 1.
		int maxPages = Math.max(1, (ids.size() + 44) / 45);
		BetterHeadHolder holder = new BetterHeadHolder(2, null, Math.max(1, Math.min(page, maxPages)), maxPages, ids, terms);
		openPage(player, holder, messages.searchTitle.replace("{TERMS}", String.join(" ", terms)), ids);
	}

	/**
	 * Heads of the holder's page in slots 0-44, previous 45, back 49, next 53, and the pages around
	 * this one in the other bottom slots.
	 */
	private void openPage(Player player, BetterHeadHolder holder, String title, List<Integer> ids) {
		int page = holder.getPage(), maxPages = holder.getMaxPages();
		// {PAGE} and {MAX} are filled in for every GUI, after the caller has filled its own
		// placeholder.
		Inventory inventory = Bukkit.createInventory(holder, 54, title.replace("{PAGE}", String.valueOf(page)).replace("{MAX}", String.valueOf(maxPages)));
		holder.setInventory(inventory);
		// Page 2 with 50 ids fills slots 0-4 with ids at indices 45-49 and leaves the rest empty.
		for(int slot = 0; slot < 45 && (page - 1) * 45 + slot < ids.size(); slot++) {
			Head head = headManager.getHeads().get(ids.get((page - 1) * 45 + slot));
			// An id no longer among the loaded heads leaves its slot empty.
			if(head != null) {
				inventory.setItem(slot, head.getHead());
			}
		}
		if(page > 1) {
			inventory.setItem(45, item(Material.ARROW, messages.previousPage));
		}
		if(page < maxPages) {
			inventory.setItem(53, item(Material.ARROW, messages.nextPage));
		}
		inventory.setItem(49, item(Material.BARRIER, messages.backItem));
		// The window of six pages starts two before the current one but never runs past the last
		// page: page 5 of 10 shows 3-8, page 9 of 10 shows 5-10, and page 1 of 3 shows 1-3.
		int first = Math.max(1, Math.min(page - 2, maxPages - JUMP_SLOTS.length + 1));
		// A single page shows no jump items.
		for(int i = 0; maxPages > 1 && i < JUMP_SLOTS.length && first + i <= maxPages; i++) {
			NBTItem jump = new NBTItem(item(pageMaterial, messages.pageItem.replace("{PAGE}", String.valueOf(first + i))));
			// The target page travels with the item as an NBT integer.
			jump.setInteger("Jump-to-page", first + i);
			ItemStack jumpItem = jump.getItem();
			// The stack size shows the page number, capped at 64.
			jumpItem.setAmount(Math.min(64, first + i));
			inventory.setItem(JUMP_SLOTS[i], jumpItem);
		}
		player.openInventory(inventory);
	}

	private static ItemStack item(Material material, String name) {
		ItemStack itemStack = new ItemStack(material);
		ItemMeta meta = itemStack.getItemMeta();
		meta.setDisplayName(name);
		itemStack.setItemMeta(meta);
		return itemStack;
	}

	/**
	 * A head of headMaterial named name, wearing the skin of a base64 texture, tagged with its id
	 * unless that is null.
	 */
	public NBTItem buildHead(String name, Integer id, String texture) {
		ItemStack itemStack = new ItemStack(headMaterial);
		ItemMeta meta = itemStack.getItemMeta();
		meta.setDisplayName(LocalUtils.colorize(name));
		URL skin = skinUrl(texture);
		if(meta instanceof SkullMeta && skin != null) {
			// nameUUIDFromBytes always gives the same UUID for the same texture, so equal textures
			// get equal profiles.
			PlayerProfile profile = Bukkit.createPlayerProfile(UUID.nameUUIDFromBytes(texture.getBytes(StandardCharsets.UTF_8)), null);
			PlayerTextures textures = profile.getTextures();
			textures.setSkin(skin);
			profile.setTextures(textures);
			((SkullMeta) meta).setOwnerProfile(profile);
		}
		itemStack.setItemMeta(meta);
		NBTItem nbtItem = new NBTItem(itemStack);
		// Category icons pass a null id and get no tag; loaded heads are tagged with their id.
		if(id != null) {
			nbtItem.setInteger("betterheads-head-id", id);
		}
		return nbtItem;
	}

	/**
	 * The skin URL inside a base64 texture, or null when it holds none.
	 */
	private static URL skinUrl(String texture) {
		try {
			// A null texture ends in NullPointerException and bad base64 in
			// IllegalArgumentException; both, like a malformed URL, give null.
			Matcher matcher = SKIN_URL.matcher(new String(Base64.getDecoder().decode(texture), StandardCharsets.UTF_8));
			return matcher.find() ? new URL(matcher.group(1)) : null;
		} catch(IllegalArgumentException | NullPointerException | MalformedURLException e) {
			return null;
		}
	}

	public ItemStack getHeadById(int id) {
		Head head = headManager.getHeads().get(id);
		// Cloned, so callers can change the returned item without touching the loaded head.
		return head == null ? null : head.getHead().clone();
	}

	public ItemStack getRandomHead() {
		// Null when no heads are loaded, since random returns null for an empty list.
		Integer id = LocalUtils.random(getHeadsIds());
		return id == null ? null : getHeadById(id);
	}

	public ItemStack getRandomHead(String category) {
		// An unknown or empty category gives an empty list, and so null.
		Integer id = LocalUtils.random(getHeadsIds(category));
		return id == null ? null : getHeadById(id);
	}

	/**
	 * Unique picks give at most one of each head of the category, so fewer than amount when the
	 * category holds fewer.
	 */
	public List<ItemStack> getRandomHead(CategoryManager category, int amount, boolean unique) {
		// Unique picks come from a shuffled copy; other picks are drawn one by one and may repeat.
		List<Integer> ids = unique ? randomIds(category.getHeadIds(), amount) : new ArrayList<>();
		// An empty category gives an empty list instead of null picks.
		for(int i = 0; !unique && i < amount && !category.getHeadIds().isEmpty(); i++) {
			ids.add(LocalUtils.random(category.getHeadIds()));
		}
		return ids.stream().map(this::getHeadById).collect(Collectors.toList());
	}

	public List<ItemStack> getRandomItemHeads(int amount) {
		return getRandomHeadsIds(amount).stream().map(this::getHeadById).collect(Collectors.toList());
	}

	public List<Integer> getRandomHeadsIds(int amount) {
		return randomIds(getHeadsIds(), amount);
	}

	private static List<Integer> randomIds(List<Integer> ids, int amount) {
		List<Integer> shuffled = new ArrayList<>(ids);
		Collections.shuffle(shuffled);
		// Asking for 5 of 3 ids gives all 3 in random order, and a negative amount gives none.
		return new ArrayList<>(shuffled.subList(0, Math.max(0, Math.min(amount, shuffled.size()))));
	}

	public List<Integer> getHeadsIds() {
		// The heads map is a TreeMap, so the ids come in ascending order.
		return new ArrayList<>(headManager.getHeads().keySet());
	}

	/**
	 * Empty for an unknown category.
	 */
	public List<Integer> getHeadsIds(String category) {
		CategoryManager categoryManager = headManager.getCategories().get(category);
		// A copy, so changing the result does not change the category.
		return categoryManager == null ? new ArrayList<>() : new ArrayList<>(categoryManager.getHeadIds());
	}

	public List<Integer> searchHeads(String search) {
		return searchHeads(search, true);
	}

	/**
	 * Ids of the heads whose lowercased name holds the lowercased search, or, with includeTags, one
	 * of whose tags does.
	 */
	public List<Integer> searchHeads(String search, boolean includeTags) {
		String term = search.toLowerCase();
		// The name is lowercased before matching; tags are matched as stored against the
		// lowercased term.
		return headManager.getHeads().values().stream()
				.filter(head -> head.getName().toLowerCase().contains(term) || (includeTags && head.getTags().stream().anyMatch(tag -> tag.contains(term))))
				.map(Head::getId).collect(Collectors.toList());
	}

	/**
	 * Opens the search GUI with the results; false for an offline player or when nothing is found.
	 */
	public boolean searchHeads(Player player, String search, boolean includeTags) {
		List<Integer> ids = searchHeads(search, includeTags);
		// The search runs first; offline or null players and empty results give false without
		// opening anything.
		if(player == null || !player.isOnline() || ids.isEmpty()) {
			return false;
		}
		// Always starts at page 1, with the lowercased search as the only term.
		openSearchGUI(player, 1, ids, Collections.singletonList(search.toLowerCase()));
		return true;
	}

	/**
	 * Milliseconds left of the player's purchase cooldown, 0 when none runs.
	 */
	public long getCooldown(Player player) {
		CooldownData cooldownData = clickListener.purchaseCooldownMap.get(player.getUniqueId());
		// An entry whose end time has passed gives 0 rather than a negative value.
		return cooldownData == null ? 0 : Math.max(0, cooldownData.getEndTime() - System.currentTimeMillis());
	}

	public String getCooldownString(Player player) {
		// 65000 ms gives "1m 5s"; no cooldown gives "0s".
		return LocalUtils.getDuration(getCooldown(player), true);
	}

	public HeadManager getHeadManager() {
		return headManager;
	}

	@Override
	public AlonsoUtils.PluginUtils getPluginUtils() {
		return pluginUtils;
	}

	@Override
	public FileManager getFiles() {
		return files;
	}

	@Override
	public JavaPlugin getPlugin() {
		return this;
	}

	@Override
	public BetterHeads getMain() {
		return this;
	}
}
