/*
 * Handles the plugin's main command and its tab completion, routing on the first argument to
 * subcommands that give random heads, open the category menu, give player-skin heads, get a head
 * by id, search heads, build a head from a texture or reload configuration. Each subcommand is
 * only matched when the sender holds its permission; unmatched input falls through to the help
 * text. Most branches refuse to act while the plugin reports it is updating. Given items go into
 * the target's inventory and any overflow is dropped at their feet. The search cooldown map, the
 * built-head name and the cooldown options are instance state that reload refreshes.
 */
package com.selnebex.betterheads.commands;

import com.selnebex.betterheads.BetterHeads;
import com.selnebex.betterheads.api.events.HeadGivenEvent;
import com.selnebex.betterheads.others.CategoryManager;
import com.selnebex.betterheads.others.CooldownData;
import com.selnebex.betterheads.others.Head;
import com.selnebex.betterheads.others.Sounds;
import com.selnebex.betterheads.utils.LocalUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

/**
 * Extends the shared command base and is constructed once with the plugin and the alias list; the
 * constructor both registers itself and reads the config-driven options.
 */
@SuppressWarnings("deprecation")
public class MainCommand extends AbstractCommand{

	private BetterHeads plugin;
	private String headName;
	/**
	 * Subcommand names offered on the first tab-completion argument to admins; the second-argument
	 * branch of tab completion also uses it to decide whether a first argument is a known admin
	 * subcommand.
	 */
	private List<String> adminList = Arrays.asList("giverandom","open","head","get","build","search","reload");
	/**
	 * First-argument completions offered to senders without the admin permission.
	 */
	private List<String> userList = Arrays.asList("head","search");
	private List<String> emptyList = Collections.emptyList();
	/**
	 * Holds one entry per player UUID while that player's search cooldown runs; the entry is
	 * removed by a delayed task, so presence alone means the player must wait.
	 */
	private HashMap<UUID, CooldownData> searchCooldownMap = new HashMap<>();
	private int searchCooldownSeconds;
	private boolean searchCooldownOnCreative;

	/**
	 * When true, non-op senders are limited to acting on themselves, random amounts are capped at
	 * 10, build and player-issued reload are refused, and full inventories are not overflowed onto
	 * the ground.
	 */
	private boolean testServer = false;
	private String testError = "&cHey {PLAYER}! For security reasons, you can only use commands to modify your player in this test server!";
	private String testMaxRandomError = "&cHey {PLAYER}! For performance reasons, you can specify maximum 10 random heads in this test server!";
	private String testBuildError = "&cHey {PLAYER}! This command requires you to use a really long string (custom texture) to build a head. Due to minecraft limits commands performed by players cannot be that long, this command can only be used in console!";
	private String testReloadError = "&cHey {PLAYER}! For security reasons, this command is disabled in this test server!";
	private String testInventoryFullError = "&cHey {PLAYER}! In this test server heads won't be dropped if your inventory is full!";

	public MainCommand(BetterHeads plugin,List<String> aliases) {
		super("betterheads", "/betterheads", "BetterHeads main command.", aliases);
		this.plugin = plugin;
		register();
		// Display name given to heads built from a raw texture; it is colorized once here and
		// re-read on reload.
		headName = LocalUtils.colorize(plugin.getFiles().getConfig().get().getString("Messages.Build.Head-name"));
		// Values below 0 are raised to 0, and 0 turns the search cooldown off. The reload
		// subcommand reads these options again.
		searchCooldownSeconds = Math.max(0,plugin.getFiles().getConfig().get().getInt("Options.Search.Time",10));
		searchCooldownOnCreative = plugin.getFiles().getConfig().get().getBoolean("Options.Search.Cooldown-on-creative",true);
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// With no arguments the sender gets the category menu; otherwise the first argument picks
		// the subcommand.
		if(args.length >= 1) {
			// The permission check is part of the match, so a sender without admin permission who
			// types giverandom gets the help text instead.
			if(args[0].equalsIgnoreCase("giverandom") && sender.hasPermission(plugin.permissions.adminPermission)) {
				if(plugin.updating) {
					sender.sendMessage(plugin.messages.updatingPleaseWait); 
					return true;
				}
				if(args.length >= 4) {
					Player target = Bukkit.getPlayer(args[1]);
					if(target != null) {

						// Names are compared case-insensitively, so a sender targeting themselves
						// under different casing still passes.
						if(testServer && !target.getName().equalsIgnoreCase(sender.getName()) && !sender.isOp()) {
							LocalUtils.send(sender, testError.replace("{PLAYER}", sender.getName()));
							return true;
						}

						if(LocalUtils.isInteger(args[3])) {
							// Non-positive amounts are raised to one, so "0" or "-5" gives a
							// single head.
							int amount = Math.max(1, Integer.parseInt(args[3]));

							if(testServer && amount>10 && !sender.isOp()) {
								LocalUtils.send(sender, testMaxRandomError.replace("{PLAYER}", sender.getName()));
								return true;
							}

							String category = args[2];
							List<ItemStack> heads = null;
							// "all" draws from every head, while any other word is treated as a
							// category name; "random" first swaps in one category name picked at
							// random from the loaded categories.
							if(category.equalsIgnoreCase("all")) {
								heads = plugin.getRandomItemHeads(amount);
							}else {

								if(category.equalsIgnoreCase("random")) {
									List<String> categories = new ArrayList<>(plugin.getHeadManager().getCategories().keySet());
									category = LocalUtils.random(categories);
								}

								CategoryManager categoryManager = plugin.getHeadManager().getCategories().get(category);
								// The name is used as the category map key, so a category that
								// does not exist yields the invalid-category message and nothing
								// is given.
								if(plugin.getHeadManager().getCategories().containsKey(category)) {
									heads = plugin.getRandomHead(categoryManager, amount, true);
								}else{
									sender.sendMessage(plugin.messages.invalidCategory); 
									return true;
								}
							}
							ItemStack[] headsArray = heads.toArray(new ItemStack[0]);
							// addItem returns the stacks that did not fit, keyed by position in
							// the passed array; an empty map means everything fit.
							HashMap<Integer, ItemStack> drops = target.getInventory().addItem(headsArray);
							if(!drops.isEmpty()) {

								if(testServer && !sender.isOp()) {
									target.sendMessage(LocalUtils.colorize(testInventoryFullError.replace("{PLAYER}", target.getName())));
									return true;
								}

								drops.values().forEach(drop -> target.getWorld().dropItemNaturally(target.getLocation(), drop));
								// The count reported is the number of heads drawn, including those
								// dropped on the ground.
								target.sendMessage(plugin.messages.randomReceivedOther.replace("{AMOUNT}", String.valueOf(heads.size())));
							}else {
								target.sendMessage(plugin.messages.randomReceived.replace("{AMOUNT}", String.valueOf(heads.size())));
							}
							sender.sendMessage(plugin.messages.randomGive.replace("{AMOUNT}", String.valueOf(heads.size())).replace("{PLAYER}", target.getName()));
						}else{
							sender.sendMessage(plugin.messages.invalidNumber);   
						}
					}else{
						sender.sendMessage(plugin.messages.invalidTarget);   
					}
				}else{
					LocalUtils.send(sender, "&cUsage: /betterheads giverandom <player> <category|random|all> <amount>");
				}
			}else if(args[0].equalsIgnoreCase("open") && sender.hasPermission(plugin.permissions.adminPermission)) {
				if(plugin.updating) {
					sender.sendMessage(plugin.messages.updatingPleaseWait); 
					return true;
				}
				// Without a player argument only a player can open the menu for themselves; with
				// one, the named online player gets the menu.
				if(args.length == 1) {
					if(sender instanceof Player) {
						plugin.openCategoriesGUI((Player)sender);
					}else{
						LocalUtils.send(sender, "&cConsole cannot open heads GUI. Try /betterheads open <player>.");
					}
				}else{
					Player target = Bukkit.getPlayer(args[1]);
					if(target != null) {
						if(testServer && !target.getName().equalsIgnoreCase(sender.getName()) && !sender.isOp()) {
							LocalUtils.send(sender, testError.replace("{PLAYER}", sender.getName()));
							return true;
						}

						plugin.openCategoriesGUI(target);
					}else{
						sender.sendMessage(plugin.messages.invalidTarget);   
					}
				}
			}else if(args[0].equalsIgnoreCase("head") && sender.hasPermission(plugin.permissions.playerHeadPermission)) {

				// Console form: args[1] is the skin name and args[2] the receiving player, with no
				// cost or cooldown applied.
				if(!(sender instanceof Player)) {
					if(args.length >= 3) {
						String playerName = args[1];
						Player target = Bukkit.getPlayer(args[2]);
						if(target != null) {
							HeadGivenEvent headGivenEvent = new HeadGivenEvent(target,playerName,sender);
							// Listeners may cancel the gift or swap in a different skin name; a
							// null skin name keeps the requested one.
							Bukkit.getPluginManager().callEvent(headGivenEvent);

							if(headGivenEvent.isCancelled()) {
								return true;
							}else {
								playerName = headGivenEvent.getSkinName() == null ? playerName : headGivenEvent.getSkinName();
							}

							ItemStack itemStack = LocalUtils.buildHead(playerName);
							HashMap<Integer,ItemStack> extraDrops = target.getInventory().addItem(itemStack);
							
							if(!extraDrops.isEmpty()) {
								
								if(testServer && !sender.isOp()) {
									target.sendMessage(LocalUtils.colorize(testInventoryFullError.replace("{PLAYER}", target.getName())));
									return true;
								}else {
									extraDrops.values().forEach(drop -> {
										target.getWorld().dropItemNaturally(target.getLocation(), drop);
									});
								}
							}

							target.sendMessage(plugin.messages.youReceivedAHead);
							sender.sendMessage(plugin.messages.youGaveAHead.replace("{TARGET}", target.getName()));
						}else{
							sender.sendMessage(plugin.messages.invalidTarget); 
						}
					}else{
						LocalUtils.send(sender, "&cUsage: /betterheads head [player-name] [target]");
					}
				}else {
					// Player form: by default the head is the player's own and goes to them;
					// args[1] names another skin and args[2] another receiver, each needing its
					// own extra permission.
					Player player = (Player) sender;
					String playerName = player.getName();
					Player target = player;
					// Charging applies only when the command cost is enabled and the player lacks
					// the free permission.
					boolean chargeForHead = plugin.headCommandCostEnabled && !player.hasPermission(plugin.permissions.freePermission);
					if(args.length >= 2) {
						if(player.hasPermission(plugin.permissions.playerHeadPermissionOther)) {

							if(args.length >= 3) {
								if(player.hasPermission(plugin.permissions.playerHeadPermissionToOther)) {
									// Heads given to another player are never charged, even if the
									// player would otherwise pay.
									chargeForHead = false;
									target = Bukkit.getPlayer(args[2]);
									if(target == null) {
										sender.sendMessage(plugin.messages.invalidTarget);
										return true;
									}
								}else {
									sender.sendMessage(plugin.messages.noPermissionToOther);
									return true;
								}
							}

							playerName = args[1];
						}else{
							sender.sendMessage(plugin.messages.noPermissionForOther);
							return true;
						}
					}

					// This only checks whether the player already has an entry in the shared
					// purchase cooldown map; this command does not add one, so the entry comes
					// from elsewhere.
					if(plugin.headCommandCooldownEnabled && !player.hasPermission(plugin.permissions.cooldownBypassPermission)) {
						if(plugin.clickListener.purchaseCooldownMap.containsKey(player.getUniqueId())){
							CooldownData cooldownData = plugin.clickListener.purchaseCooldownMap.get(player.getUniqueId());
							// Remaining time is clamped at zero so an entry whose removal task has
							// not run yet shows no negative duration.
							player.sendMessage(plugin.messages.cooldownPleaseWait.replace("{TIME}",LocalUtils.getDuration(Math.max(0, cooldownData.getEndTime() - System.currentTimeMillis()), true)));
							player.playSound(player.getLocation(), Sounds.ANVIL_LAND.getSound(), 1.0f, 1.0f);
							return true;
						}
					}

					boolean sendMessage = true;
					if(chargeForHead) {
						// Balance is checked before the event so a player who cannot pay never
						// triggers listeners; the withdrawal afterwards can still fail, in which
						// case nothing is given.
						if(plugin.currencyManager.hasEnough(player, plugin.cost)) {
							HeadGivenEvent headGivenEvent = new HeadGivenEvent(player,playerName,sender);
							plugin.getServer().getPluginManager().callEvent(headGivenEvent);

							if(headGivenEvent.isCancelled()) {
								return true;
							}else {
								playerName = headGivenEvent.getSkinName() == null ? playerName : headGivenEvent.getSkinName();
							}
							if(plugin.currencyManager.withdraw(player, plugin.cost)) {
								player.sendMessage(plugin.messages.purchasedCurrency.replace("{NAME}", playerName).replace("{COST}", String.valueOf(plugin.cost)));
								player.playSound(player.getLocation(), Sounds.EXP_ORB.getSound(), 1.0f, 1.0f);
								// The purchase message already tells the player about the head, so
								// the plain received message is suppressed.
								sendMessage = false;
							}else{
								player.sendMessage(plugin.messages.notEnoughCurrency.replace("{COST}", String.valueOf(plugin.cost)));
								player.playSound(player.getLocation(), Sounds.ANVIL_LAND.getSound(), 1.0f, 1.0f);
								return true;
							}
						}else{
							player.sendMessage(plugin.messages.notEnoughCurrency.replace("{COST}", String.valueOf(plugin.cost)));
							player.playSound(player.getLocation(), Sounds.ANVIL_LAND.getSound(), 1.0f, 1.0f);
							return true;
						}
					}else {
						// Free path: same event handling as the paid path, with no balance check.
						HeadGivenEvent headGivenEvent = new HeadGivenEvent(player,playerName,sender);
						plugin.getServer().getPluginManager().callEvent(headGivenEvent);

						if(headGivenEvent.isCancelled()) {
							return true;
						}else {
							playerName = headGivenEvent.getSkinName() == null ? playerName : headGivenEvent.getSkinName();
						}
					}

					// The head is built from the final skin name after any listener change; the
					// event is fired with the sender as the player even when another player
					// receives the head.
					ItemStack itemStack = LocalUtils.buildHead(playerName);
					HashMap<Integer,ItemStack> extraDrops = target.getInventory().addItem(itemStack);
					if(!extraDrops.isEmpty()) {
						
						if(testServer && !sender.isOp()) {
							target.sendMessage(LocalUtils.colorize(testInventoryFullError.replace("{PLAYER}", target.getName())));
							return true;
						}else {
							Player finalTarget = target;
							extraDrops.values().forEach(drop -> {
								finalTarget.getWorld().dropItemNaturally(finalTarget.getLocation(), drop);
							});
						}
					}

					if(sendMessage) {
						// Exact, case-sensitive comparison picks the own-head message only when
						// the skin name matches the receiver's name.
						if(target.getName().equals(playerName)) {
							target.sendMessage(plugin.messages.youReceivedYourHead);
						}else {
							target.sendMessage(plugin.messages.youReceivedAHead);
						}
					}
					// The sender is told about the gift only when the receiver is someone else.
					if(!target.getName().equals(sender.getName())) {
						sender.sendMessage(plugin.messages.youGaveAHead.replace("{TARGET}", target.getName()));
					}
				}

			}else if(args[0].equalsIgnoreCase("get") && sender.hasPermission(plugin.permissions.adminPermission)) {
				if(sender instanceof Player) {

					if(plugin.updating) {
						sender.sendMessage(plugin.messages.updatingPleaseWait); 
						return true;
					}

					if(args.length >= 2) {
						if(LocalUtils.isInteger(args[1])) {
							// Non-numeric input and unknown ids both give the invalid-id message.
							int headID = Integer.parseInt(args[1]);
							if(plugin.getHeadManager().getHeads().containsKey(headID)) {
								Player player = (Player) sender;
								Head head = plugin.getHeadManager().getHeads().get(headID);
								// A clone of the stored head is given, so the item held by the
								// head manager is not the one placed in the inventory.
								HashMap<Integer,ItemStack> drops = player.getInventory().addItem(head.getHead().clone());
								if(!drops.isEmpty()) {
									drops.values().forEach(drop -> player.getWorld().dropItemNaturally(player.getLocation(), drop));
								}
								player.sendMessage(plugin.messages.getSuccess.replace("{HEAD}", head.getName()));
								player.playSound(player.getLocation(), Sounds.EXP_ORB.getSound(), 1.0f, 1.0f);
							}else{
								sender.sendMessage(plugin.messages.invalidHeadId);   
							}
						}else{
							sender.sendMessage(plugin.messages.invalidHeadId);   
						}
					}else{
						LocalUtils.send(sender, "&cUsage: /betterheads get <head-id>");
					}
				}else{
					LocalUtils.send(sender, "&cConsole cannot get heads..");
				}
			}else if(args[0].equalsIgnoreCase("search")) {
				// A null search permission means anyone may search.
				if(plugin.permissions.searchPermission == null || sender.hasPermission(plugin.permissions.searchPermission)) {
					if(sender instanceof Player) {
						if(plugin.updating) {
							sender.sendMessage(plugin.messages.updatingPleaseWait); 
							return true;
						}

						Player player = (Player) sender;

						if(args.length == 1) {
							player.sendMessage(plugin.messages.searchEmpty);
							return true;
						}

						// The cooldown applies only when the configured time is positive, the
						// player lacks the bypass permission, and either creative players are
						// included or the player is not in creative mode.
						if(searchCooldownSeconds != 0 && !player.hasPermission(plugin.permissions.searchBypassCooldownPermission) && (searchCooldownOnCreative || player.getGameMode() != GameMode.CREATIVE)) {
							if(searchCooldownMap.containsKey(player.getUniqueId())){
								CooldownData cooldownData = searchCooldownMap.get(player.getUniqueId());
								player.sendMessage(plugin.messages.searchCooldownPleaseWait.replace("{TIME}",LocalUtils.getDuration(Math.max(0, cooldownData.getEndTime() - System.currentTimeMillis()), true)));
								player.playSound(player.getLocation(), Sounds.ANVIL_LAND.getSound(), 1.0f, 1.0f);
								return true;
							}else{
								// The cooldown is started before the terms are checked, so a
								// search rejected for length or emptiness still costs the player
								// the wait. The delay is in server ticks at 20 per second: with 10
								// seconds the task runs after 200 ticks and the stored end time is
								// now plus 10000 ms.
								BukkitTask task = new BukkitRunnable() {
									@Override
									public void run() {
										searchCooldownMap.remove(player.getUniqueId());
									}
								}.runTaskLater(plugin, searchCooldownSeconds*20L);

								searchCooldownMap.put(player.getUniqueId(), new CooldownData(System.currentTimeMillis()+(searchCooldownSeconds*1000L), task));
							}
						}

						boolean onlyName = false;
						// Every word after "search" is lowercased, has underscores turned into
						// spaces and is trimmed, and blank words are dropped; for example
						// "Red_Apple" becomes "red apple".
						List<String> terms = Arrays.stream(Arrays.copyOfRange(args,1,args.length)).map(word -> word.toLowerCase().replace("_"," ").trim()).filter(word -> word.length() >= 1).collect(Collectors.toList());
						List<String> searchTerms = new ArrayList<>();

						// Minimum length applies only when a bypass permission is configured and
						// the player lacks it; one short term rejects the whole search, so with a
						// minimum of 3 the terms "ab apple" fail.
						if(plugin.permissions.searchBypassLengthPermission != null && !player.hasPermission(plugin.permissions.searchBypassLengthPermission)) {
							for(String term : terms) {
								// The flag "-name" is never a search term; it restricts matching
								// to head names.
								if(term.equalsIgnoreCase("-name")) {
									onlyName = true;
									continue;
								}

								if(term.length() < plugin.minimumSearchLength) {
									player.sendMessage(plugin.messages.searchInvalidLength);
									return true;
								}else{
									searchTerms.add(term.toLowerCase());
								}
							}
						}else {
							for(String term : terms) {
								if(term.equalsIgnoreCase("-name")) {
									onlyName = true;
									continue;
								}

								if(term.length() != 0)
									searchTerms.add(term.toLowerCase());
							}
						}

						// A search made only of "-name" or blank words ends here.
						if(searchTerms.isEmpty()) {
							player.sendMessage(plugin.messages.searchEmpty);
							return true;
						}

						List<Integer> foundIds = new ArrayList<>();


						// Name-only mode: a head is found when its lowercased name contains any
						// term, and the break keeps it from being added twice.
						if (onlyName) {
							for(Map.Entry<Integer, Head> headEntry : plugin.getHeadManager().getHeads().entrySet()) {
								for(String searchTerm : searchTerms) {
									if (headEntry.getValue().getName().toLowerCase().contains(searchTerm)) {
										foundIds.add(headEntry.getKey());
										break;
									}
								}
							}
						}else {
							// Full mode checks, term by term, the lowercased name first and then
							// the head's tags; tags are compared without lowercasing, so a tag
							// with capitals will not match.
							headLoop:
							for (Map.Entry<Integer, Head> headEntry : plugin.getHeadManager().getHeads().entrySet()) {
								String loweredName = headEntry.getValue().getName().toLowerCase();

								for(String searchTerm : searchTerms) {

									if (loweredName.contains(searchTerm)) {
										foundIds.add(headEntry.getKey());
										break;
									} else {
										for (String tag : headEntry.getValue().getTags()) {
											if (tag.contains(searchTerm)) {
												foundIds.add(headEntry.getKey());
												// A head is listed once even if several terms match its tags
												continue headLoop;
											}
										}
									}
								}
							}
						}

						if(foundIds.isEmpty()) {
							player.sendMessage(plugin.messages.searchNoResults);
							return true;
						}

						// Results open on page one, with the terms passed along to the search
						// menu.
						plugin.openSearchGUI(player, 1, foundIds, searchTerms);
					}else{
						LocalUtils.send(sender, "&cConsole cannot use search function..");
					}
				}else{
					sender.sendMessage(plugin.messages.searchNoPermission);
				}
			}else if(args[0].equalsIgnoreCase("build") && sender.hasPermission(plugin.permissions.adminPermission)) {
				if(plugin.updating) {
					sender.sendMessage(plugin.messages.updatingPleaseWait); 
					return true;
				}

				if(args.length >= 3) {
					// The texture is taken from args[2] alone, so it must be one argument without
					// spaces.
					Player target = Bukkit.getPlayer(args[1]);
					if(target != null) {

						if(testServer && !target.getName().equalsIgnoreCase(sender.getName()) && !sender.isOp()) {
							LocalUtils.send(sender, testError.replace("{PLAYER}", sender.getName()));
							return true;
						}

						if(testServer && !sender.isOp()) {
							LocalUtils.send(sender, testBuildError.replace("{PLAYER}", sender.getName()));
							return true;
						}

						String texture = args[2];
						// The head gets the configured head name and no second value.
						ItemStack itemStack = plugin.buildHead(headName, null, texture).getItem();
						// The sender's success message is sent before the item is added, so it
						// appears whether or not the head fits.
						sender.sendMessage(plugin.messages.buildSuccess.replace("{TARGET}", target.getName()));
						
						HashMap<Integer,ItemStack> drops = target.getInventory().addItem(itemStack);
						if(drops.isEmpty()) {
							target.sendMessage(plugin.messages.buildOther);
						}else {
							target.sendMessage(plugin.messages.buildOtherExtra);
							drops.values().forEach(drop -> target.getWorld().dropItemNaturally(target.getLocation(), drop));
						}
						
						target.playSound(target.getLocation(), Sounds.EXP_ORB.getSound(), 1.0f, 1.0f);
					}else{
						sender.sendMessage(plugin.messages.invalidTarget);   
					}
				}else{
					LocalUtils.send(sender, "&cUsage: /betterheads build <player> <texture>");
				}
			}else if(args[0].equalsIgnoreCase("reload") && sender.hasPermission(plugin.permissions.adminPermission)) {
				if(plugin.updating) {
					sender.sendMessage(plugin.messages.updatingPleaseWait); 
					return true;
				}

				// Console is never blocked here; only player senders are subject to this check.
				if(testServer && sender instanceof Player && !sender.isOp()) {
					LocalUtils.send(sender, testReloadError.replace("{PLAYER}", sender.getName()));
					return true;
				}

				// Files are reloaded before messages and before the fields below are re-read,
				// since all of these read from the reloaded configuration.
				plugin.getFiles().getConfig().reload();
				plugin.getFiles().getHeads().reload();
				plugin.getFiles().getCategories().reload();
				plugin.reloadMessages();
				plugin.permissions.reloadMessages();
				plugin.messages.reloadMessages();
				plugin.clickListener.reloadMessages();
				headName = LocalUtils.colorize(plugin.getFiles().getConfig().get().getString("Messages.Build.Head-name"));
				searchCooldownSeconds = Math.max(0,plugin.getFiles().getConfig().get().getInt("Options.Search.Time",10));
				searchCooldownOnCreative = plugin.getFiles().getConfig().get().getBoolean("Options.Search.Cooldown-on-creative",true);
				sender.sendMessage(plugin.messages.reloaded);
			}else{
				// Reached by unknown subcommands and by known ones the sender lacks permission
				// for; admins see the admin help lines and everyone else the user lines.
				LocalUtils.send(sender, " ");
				LocalUtils.send(sender, "&4&lBetterHeads &cby &4&lExampleAuthor &cVersion &6"+plugin.getDescription().getVersion());
				if(sender.hasPermission(plugin.permissions.adminPermission)) {
					for(String line : plugin.messages.helpMessageAdmin)
						sender.sendMessage(line);
				}else{
					for(String line : plugin.messages.helpMessageUser)
						sender.sendMessage(line);
				}
				LocalUtils.send(sender, " ");
				if(sender instanceof Player) {
					Player player = (Player) sender;
					player.playSound(player.getLocation(), Sounds.PICKUP.getSound(), 1.0f, 1.0f);
				}
			}
		}else{
			if(sender instanceof Player) {
				Player player = (Player) sender;

				// A null heads permission lets any player open the menu.
				if(plugin.permissions.headsPermission != null && !player.hasPermission(plugin.permissions.headsPermission)) {
					player.sendMessage(plugin.messages.noPermission);
					return true;
				}

				if(plugin.updating) {
					sender.sendMessage(plugin.messages.updatingPleaseWait); 
					return true;
				}

				plugin.openCategoriesGUI(player);
			}else{
				LocalUtils.send(sender, "&cConsole cannot open heads gui. Try /betterheads open <player>");
			}
		}
		// Every path reports the command as handled, so usage text comes from the messages above
		// rather than from the command framework.
		return true;
	}

	/**
	 * First argument: admins get the full subcommand list and others the user list. Later
	 * arguments for admin-known subcommands complete head ids, categories or players; everything
	 * else completes player names.
	 */
	@Override
	public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {

		if(args.length >= 1) {
			if(args.length == 1) {
				return sender.hasPermission(plugin.permissions.adminPermission) ? adminList : userList;
			}else if(sender.hasPermission(plugin.permissions.adminPermission) && adminList.contains(args[0].toLowerCase())) {
				if(args[0].equalsIgnoreCase("get")) {
					if(plugin.updating) {
						// While updating, "0" is the only id offered, since head ids may not be
						// loaded.
						return Collections.singletonList("0");
					}else {
						// Ids are offered only for the second argument; any later argument gets
						// nothing.
						return args.length == 2 ? plugin.getHeadManager().getHeads().keySet().stream().map(String::valueOf).collect(Collectors.toList()) : emptyList;
					}
				}else if(args[0].equalsIgnoreCase("giverandom")) {
					if(plugin.updating) {
						return emptyList;
					}else {
						// giverandom completes players on the second argument, category names on
						// the third and nothing after that, matching its player, category and
						// amount order.
						return args.length == 3 ? new ArrayList<>(plugin.getHeadManager().getCategories().keySet()) : args.length != 2 ? emptyList : onlinePlayers(sender, args);
					}
				}else if(args[0].equalsIgnoreCase("reload")) {
					return emptyList;
				}else {
					return onlinePlayers(sender, args);
				}
			}
		}
		// Non-admins, unknown subcommands and calls with no arguments all fall back to player name
		// completion.
		return onlinePlayers(sender, args);
	}
}
