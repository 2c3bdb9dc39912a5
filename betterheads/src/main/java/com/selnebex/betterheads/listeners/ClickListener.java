/*
 * Handles clicks in inventories whose holder is a BetterHeadHolder, cancels each such click, and
 * branches on the holder type: 0 is the category list, 1 is one category's heads and 2 is search
 * results. Across the three views, slot 49 closes the window or goes back to categories, and slots
 * 45 and 53 move back and forward a page. A tagged head in slots 0–44 starts a purchase, and a
 * page-material item elsewhere jumps to the page stored on it. A purchase runs in this order:
 * cooldown check, per-head permission, category permission (type 1 only), cost check,
 * HeadPurchaseEvent, withdrawal, cooldown start, then handing over the item. Active cooldowns live
 * in purchaseCooldownMap, which this handler and its scheduled removal tasks share. The
 * constructor registers the listener and then loads the option fields through reloadMessages.
 */
package com.selnebex.betterheads.listeners;

import com.selnebex.betterheads.BetterHeads;
import com.selnebex.betterheads.api.events.HeadPurchaseEvent;
import com.selnebex.betterheads.others.BetterHeadHolder;
import com.selnebex.betterheads.others.CategoryManager;
import com.selnebex.betterheads.others.CooldownData;
import com.selnebex.betterheads.others.Head;
import com.selnebex.betterheads.others.Sounds;
import com.selnebex.betterheads.utils.LocalUtils;

import de.tr7zw.nbtapi.NBTItem;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class ClickListener implements Listener {
	
	private BetterHeads plugin;
	/**
	 * When false, players in creative mode skip the cost or the cooldown respectively; both are
	 * set by reloadMessages.
	 */
	public boolean costOnCreative,cooldownOnCreative;
	/**
	 * Zero means cooldowns are off entirely; reloadMessages turns any non-positive configured
	 * value into 0.
	 */
	public int cooldownSeconds;
	/**
	 * Holds one entry per player still cooling down; the entry is added after a purchase and
	 * removed by a delayed task, so its mere presence blocks the next purchase.
	 */
	public HashMap<UUID,CooldownData> purchaseCooldownMap = new HashMap<>();
	
	public ClickListener(BetterHeads plugin) {
		this.plugin = plugin;
		// Registering here means creating the listener is enough for it to start receiving clicks;
		// the option fields are filled right after.
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
		reloadMessages();
	}
	
	/**
	 * Reads the cost and cooldown options with defaults false, 5 seconds and false; for example, a
	 * configured Time of -3 becomes 0 and also forces cooldownOnCreative to false.
	 */
	public void reloadMessages() {
		costOnCreative = plugin.getFiles().getConfig().get().getBoolean("Options.Head-cost.Cost-on-creative", false);
		cooldownSeconds = plugin.getFiles().getConfig().get().getInt("Options.Cooldown.Time", 5);
		cooldownOnCreative = plugin.getFiles().getConfig().get().getBoolean("Options.Cooldown.Cooldown-on-creative", false);
		if(cooldownSeconds <= 0) {
			cooldownSeconds = 0;
			cooldownOnCreative = false;
		}
	}
	
	@EventHandler
	public void onClick(InventoryClickEvent e) {
		// Clicks in inventories with any other holder are left completely untouched.
		if(e.getInventory().getHolder() instanceof BetterHeadHolder) {
			// Cancelling before any branch means no click in these windows can take or move an
			// item, whatever the slot or outcome.
			e.setCancelled(true);
			BetterHeadHolder betterHeadHolder = (BetterHeadHolder) e.getInventory().getHolder();
			if(betterHeadHolder.getType() == 0) {
				//Categories gui
				Player player = (Player) e.getWhoClicked();
				// In the category view, slot 49 just closes the window.
				if(e.getRawSlot() == 49) {
					player.closeInventory();
				} else {
					// categorySlots maps a raw slot to a category name; empty slots, and
					// categories no longer known to the head manager, are ignored without
					// feedback.
					if(plugin.categorySlots.containsKey(e.getRawSlot())) {
						String category = plugin.categorySlots.get(e.getRawSlot());
						if(plugin.getHeadManager().getCategories().containsKey(category)) {
							CategoryManager categoryManager = plugin.getHeadManager().getCategories().get(category);
							// The permission check only applies when the category defines a
							// permission; a denial plays the anvil sound and sends the message
							// only if one is set.
							if(categoryManager.hasPermission()) {
								if(!player.hasPermission(categoryManager.getPermission())) {
									if(categoryManager.hasNoPermissionMessage()) {
										player.sendMessage(categoryManager.getNoPermissionMessage());
									}
									player.playSound(player.getLocation(),
											Sounds.ANVIL_LAND.getSound(), 1.0F, 1.0F);
									return;
								}
							}
							player.playSound(player.getLocation(),
									Sounds.CLICK_ON.getSound(), 1.0F, 1.0F);
							// Opening the next inventory is deferred to a scheduled task so it
							// does not happen while this click event is still being processed.
							Bukkit.getScheduler().runTask(plugin, () -> {
								plugin.openHeadsGUI(player, categoryManager, 1, false);
							});
						}
					}
				}
			} else if(betterHeadHolder.getType() == 1) {
				//Heads GUI
				Player player = (Player) e.getWhoClicked();
				// In the heads view, slot 49 goes back to the category list instead of closing.
				if(e.getRawSlot() == 49) {
					Bukkit.getScheduler().runTask(plugin, () -> {
						plugin.openCategoriesGUI(player);
					});
					player.playSound(player.getLocation(),
							Sounds.CLICK_ON.getSound(), 1.0F, 1.0F);
				} else {
					// Raw slots 0–44 form the head grid; only items of headMaterial that carry the
					// betterheads-head-id NBT key are treated as heads.
					if(e.getRawSlot() <= 44) {
						if(e.getCurrentItem() != null && e.getCurrentItem().getType() == plugin.headMaterial) {
							NBTItem nbtItem = new NBTItem(e.getCurrentItem());
							if(nbtItem.hasKey("betterheads-head-id")) {
								// The cooldown applies unless it is disabled, the player has the
								// bypass permission, or the player is in creative while
								// cooldownOnCreative is false. The remaining time is floored at 0
								// because the removal task can run slightly after the stored end
								// time. For example, with an end time of 12,000 ms and a current
								// time of 9,500 ms, getDuration receives 2,500.
								if(cooldownSeconds != 0 && !player.hasPermission(plugin.permissions.cooldownBypassPermission)) {
									if(cooldownOnCreative || player.getGameMode() != GameMode.CREATIVE) {
										if(purchaseCooldownMap.containsKey(player.getUniqueId())) {
											CooldownData cooldownData = purchaseCooldownMap.get(player.getUniqueId());
											player.sendMessage(plugin.messages.cooldownPleaseWait.replace("{TIME}",
													LocalUtils.getDuration(
															Math.max(0L, cooldownData.getEndTime() - System.currentTimeMillis()),
															true)));
											player.playSound(player.getLocation(),
													Sounds.ANVIL_LAND.getSound(), 1.0F, 1.0F);
											return;
										}
									}
								}
								int id = nbtItem.getInteger("betterheads-head-id");
								// The per-head check happens before the head lookup, so a denied
								// id is reported with {ID} even if that head no longer exists.
								if(plugin.permissionPerHeadEnabled 
										&& !LocalUtils.hasPermissionForHeadID(plugin.permissionPerHeadRangeEnabled, player, plugin.permissionPerHeadFormat, id)) {
									player.sendMessage(plugin.messages.noPermissionForHead.replace("{ID}", String.valueOf(id)));
									player.playSound(player.getLocation(),
											Sounds.ANVIL_LAND.getSound(), 1.0F, 1.0F);
									return;
								}
								// If the head id or the holder's category has gone from the head
								// manager, the click ends silently.
								if(plugin.getHeadManager().getHeads().containsKey(id) && plugin.getHeadManager().getCategories().containsKey(betterHeadHolder.getCategory())) {
									CategoryManager categoryManager = plugin.getHeadManager().getCategories().get(betterHeadHolder.getCategory());
									// The category permission is checked again at purchase time,
									// so losing it while the window is open still blocks the
									// purchase.
									if(categoryManager.hasPermission()) {
										if(!player.hasPermission(categoryManager.getPermission())) {
											if(categoryManager.hasNoPermissionMessage()) {
												player.sendMessage(categoryManager.getNoPermissionMessage());
											}
											player.playSound(player.getLocation(),
													Sounds.ANVIL_LAND.getSound(), 1.0F, 1.0F);
											return;
										}
									}
									Head head = plugin.getHeadManager().getHeads().get(id);
									// The player is charged only when head cost is on, the player
									// lacks the free permission, and the player is not in creative
									// unless costOnCreative is set; in every other case the else
									// branch gives the head free.
									if(plugin.headCost && !player.hasPermission(plugin.permissions.freePermission) 
											&& (costOnCreative || player.getGameMode() != GameMode.CREATIVE)) {
										// Affordability is checked before firing the event, so
										// event listeners only see purchases the player could pay
										// for.
										if(!plugin.currencyManager.hasEnough(player, plugin.cost)) {
											player.sendMessage(plugin.messages.notEnoughCurrency.replace("{COST}", String.valueOf(plugin.cost)));
											player.playSound(player.getLocation(),
													Sounds.ANVIL_LAND.getSound(), 1.0F, 1.0F);
											return;
										}
										// The final flag is false on this paid path and true on
										// the free path below.
										HeadPurchaseEvent headPurchaseEvent = new HeadPurchaseEvent(player,head.getHead(),head.getId(),head.getTexture(),false);
										plugin.getServer().getPluginManager().callEvent(headPurchaseEvent);
										// A cancelled event ends the click before any money is
										// taken, any cooldown starts or any item is given.
										if(headPurchaseEvent.isCancelled()) {
											return;
										}
										// The withdrawal result is checked separately, because it
										// can still fail after hasEnough passed; on failure the
										// player gets the same message and no head.
										if(!plugin.currencyManager.withdraw(player, plugin.cost)) {
											player.sendMessage(plugin.messages.notEnoughCurrency.replace("{COST}", String.valueOf(plugin.cost)));
											player.playSound(player.getLocation(),
													Sounds.ANVIL_LAND.getSound(), 1.0F, 1.0F);
											return;
										}
										player.sendMessage(plugin.messages.purchasedCurrency.replace("{NAME}", 
												head.getName()).replace("{COST}", String.valueOf(plugin.cost)));
										player.playSound(player.getLocation(),
												Sounds.EXP_ORB.getSound(), 1.0F, 1.0F);
									} else {
										HeadPurchaseEvent headPurchaseEvent = new HeadPurchaseEvent(player,head.getHead(),head.getId(),head.getTexture(),true);
										plugin.getServer().getPluginManager().callEvent(headPurchaseEvent);
										if(headPurchaseEvent.isCancelled()) {
											return;
										}
										player.playSound(player.getLocation(),
												Sounds.EXP_ORB.getSound(), 1.0F, 1.0F);
									}
									// The cooldown starts only after a completed purchase and
									// under the same conditions as the earlier check. The removal
									// task waits cooldownSeconds × 20 ticks while the stored end
									// time is in milliseconds; for example, 5 seconds gives 100
									// ticks and an end time of now + 5,000 ms.
									if(cooldownSeconds != 0 && !player.hasPermission(plugin.permissions.cooldownBypassPermission)) {
										if(cooldownOnCreative || player.getGameMode() != GameMode.CREATIVE) {
											BukkitTask task = new BukkitRunnable() {
												
												@Override
												public void run() {
													purchaseCooldownMap.remove(player.getUniqueId());
												}
											}.runTaskLater(plugin, (cooldownSeconds*20L));
											purchaseCooldownMap.put(player.getUniqueId(), 
													new CooldownData(System.currentTimeMillis() + (cooldownSeconds * 1000L), task));
										}
									}
									// addItem returns the items that did not fit; these are
									// dropped at the player's feet, so a full inventory does not
									// lose the purchased head.
									HashMap<Integer, ItemStack> drops = player.getInventory().addItem(head.getHead());
									if(!drops.isEmpty()) {
										drops.values().forEach(drop -> {
											player.getWorld().dropItemNaturally(player.getLocation(), drop);
										});
									}
								}
							}
						}
					} else if(e.getRawSlot() == 45) {
						// Going back a page requires a current page above 1 and a category that
						// still exists.
						if(betterHeadHolder.getPage() > 1 && 
								plugin.getHeadManager().getCategories().containsKey(betterHeadHolder.getCategory())) {
							CategoryManager categoryManager = plugin.getHeadManager().getCategories().get(betterHeadHolder.getCategory());
							if(categoryManager.hasPermission()) {
								if(!player.hasPermission(categoryManager.getPermission())) {
									if(categoryManager.hasNoPermissionMessage()) {
										player.sendMessage(categoryManager.getNoPermissionMessage());
									}
									player.playSound(player.getLocation(),
											Sounds.ANVIL_LAND.getSound(), 1.0F, 1.0F);
									return;
								}
							}
							int newPage = betterHeadHolder.getPage()-1;
							if(newPage <= categoryManager.getMaxPages()) {
								player.playSound(player.getLocation(),
										Sounds.CLICK_ON.getSound(), 1.0F, 1.0F);
								Bukkit.getScheduler().runTask(plugin, () -> {
									plugin.openHeadsGUI(player, categoryManager, newPage, false);
								});
							}
						}
					} else if(e.getRawSlot() == 53) {
						if(plugin.getHeadManager().getCategories().containsKey(betterHeadHolder.getCategory())) {
							CategoryManager categoryManager = plugin.getHeadManager().getCategories().get(betterHeadHolder.getCategory());
							if(categoryManager.hasPermission()) {
								if(!player.hasPermission(categoryManager.getPermission())) {
									if(categoryManager.hasNoPermissionMessage()) {
										player.sendMessage(categoryManager.getNoPermissionMessage());
									}
									player.playSound(player.getLocation(),
											Sounds.ANVIL_LAND.getSound(), 1.0F, 1.0F);
									return;
								}
							}
							// Going forward a page stops at the category's last page; on the last
							// page the click does nothing.
							if(betterHeadHolder.getPage() < categoryManager.getMaxPages()) {
								int newPage = betterHeadHolder.getPage()+1;
								player.playSound(player.getLocation(),
										Sounds.CLICK_ON.getSound(), 1.0F, 1.0F);
								Bukkit.getScheduler().runTask(plugin, () -> {
									plugin.openHeadsGUI(player, categoryManager, newPage, false);
								});
							}
						}
					} else {
						// In other slots, only page-material items with a Jump-to-page tag act.
						// The click sound plays even when the target is the current page, which is
						// not reopened.
						if(e.getCurrentItem() != null && e.getCurrentItem().getType() == plugin.pageMaterial) {
							NBTItem nbtItem = new NBTItem(e.getCurrentItem());
							if(nbtItem.hasKey("Jump-to-page") && 
									plugin.getHeadManager().getCategories().containsKey(betterHeadHolder.getCategory())) {
								CategoryManager categoryManager = plugin.getHeadManager().getCategories().get(betterHeadHolder.getCategory());
								if(categoryManager.hasPermission()) {
									if(!player.hasPermission(categoryManager.getPermission())) {
										if(categoryManager.hasNoPermissionMessage()) {
											player.sendMessage(categoryManager.getNoPermissionMessage());
										}
										player.playSound(player.getLocation(),
												Sounds.ANVIL_LAND.getSound(), 1.0F, 1.0F);
										return;
									}
								}
								int page = nbtItem.getInteger("Jump-to-page");
								player.playSound(player.getLocation(),
										Sounds.CLICK_ON.getSound(), 1.0F, 1.0F);
								if(page != betterHeadHolder.getPage()) {
									Bukkit.getScheduler().runTask(plugin, () -> {
										plugin.openHeadsGUI(player, categoryManager, page, false);
									});
								}
							}
						}
					}
				}
			} else if(betterHeadHolder.getType() == 2) {
				//Search GUI
				Player player = (Player) e.getWhoClicked();
				// The search view mirrors the heads view, but it pages through the found ids and
				// search terms kept on the holder instead of a category.
				if(e.getRawSlot() == 49) {
					Bukkit.getScheduler().runTask(plugin, () -> {
						plugin.openCategoriesGUI(player);
					});
					player.playSound(player.getLocation(),
							Sounds.CLICK_ON.getSound(), 1.0F, 1.0F);
				} else {
					if(e.getRawSlot() <= 44) {
						if(e.getCurrentItem() != null && e.getCurrentItem().getType() == plugin.headMaterial) {
							NBTItem nbtItem = new NBTItem(e.getCurrentItem());
							if(nbtItem.hasKey("betterheads-head-id")) {
								if(cooldownSeconds != 0 && !player.hasPermission(plugin.permissions.cooldownBypassPermission)) {
									if(cooldownOnCreative || player.getGameMode() != GameMode.CREATIVE) {
										if(purchaseCooldownMap.containsKey(player.getUniqueId())) {
											CooldownData cooldownData = purchaseCooldownMap.get(player.getUniqueId());
											player.sendMessage(plugin.messages.cooldownPleaseWait.replace("{TIME}",
													LocalUtils.getDuration(
															Math.max(0L, cooldownData.getEndTime() - System.currentTimeMillis()),
															true)));
											player.playSound(player.getLocation(),
													Sounds.ANVIL_LAND.getSound(), 1.0F, 1.0F);
											return;
										}
									}
								}
								int id = nbtItem.getInteger("betterheads-head-id");
								if(plugin.permissionPerHeadEnabled 
										&& !LocalUtils.hasPermissionForHeadID(plugin.permissionPerHeadRangeEnabled, player, plugin.permissionPerHeadFormat, id)) {
									player.sendMessage(plugin.messages.noPermissionForHead.replace("{ID}",String.valueOf(id)));
									player.playSound(player.getLocation(),
											Sounds.ANVIL_LAND.getSound(), 1.0F, 1.0F);
									return;
								}
								// Search results skip the category permission check, so only the
								// cooldown, per-head and cost rules apply here.
								Head head = plugin.getHeadManager().getHeads().get(id);
								// The click is ignored silently if the head is no longer loaded.
								if(head == null) {
									return;
								}
								if(plugin.headCost && !player.hasPermission(plugin.permissions.freePermission) 
										&& (costOnCreative || player.getGameMode() != GameMode.CREATIVE)) {
									if(!plugin.currencyManager.hasEnough(player, plugin.cost)) {
										player.sendMessage(plugin.messages.notEnoughCurrency.replace("{COST}", String.valueOf(plugin.cost)));
										player.playSound(player.getLocation(),
												Sounds.ANVIL_LAND.getSound(), 1.0F, 1.0F);
										return;
									}
									HeadPurchaseEvent headPurchaseEvent = new HeadPurchaseEvent(player,head.getHead(),head.getId(),head.getTexture(),false);
									plugin.getServer().getPluginManager().callEvent(headPurchaseEvent);
									if(headPurchaseEvent.isCancelled()) {
										return;
									}
									if(!plugin.currencyManager.withdraw(player, plugin.cost)) {
										player.sendMessage(plugin.messages.notEnoughCurrency.replace("{COST}", String.valueOf(plugin.cost)));
										player.playSound(player.getLocation(),
												Sounds.ANVIL_LAND.getSound(), 1.0F, 1.0F);
										return;
									}
									player.sendMessage(plugin.messages.purchasedCurrency.replace("{NAME}", 
											head.getName()).replace("{COST}", String.valueOf(plugin.cost)));
									player.playSound(player.getLocation(),
											Sounds.EXP_ORB.getSound(), 1.0F, 1.0F);
								} else {
									HeadPurchaseEvent headPurchaseEvent = new HeadPurchaseEvent(player,head.getHead(),head.getId(),head.getTexture(),true);
									plugin.getServer().getPluginManager().callEvent(headPurchaseEvent);
									if(headPurchaseEvent.isCancelled()) {
										return;
									}
									player.playSound(player.getLocation(),
											Sounds.EXP_ORB.getSound(), 1.0F, 1.0F);
								}
								// The cooldown is started under the same rules as in the heads
								// view, with the same tick and millisecond values.
								if(cooldownSeconds != 0 && !player.hasPermission(plugin.permissions.cooldownBypassPermission)) {
									if(cooldownOnCreative || player.getGameMode() != GameMode.CREATIVE) {
										BukkitTask task = new BukkitRunnable() {
											
											@Override
											public void run() {
												purchaseCooldownMap.remove(player.getUniqueId());
											}
										}.runTaskLater(plugin, (cooldownSeconds*20L));
										purchaseCooldownMap.put(player.getUniqueId(), 
												new CooldownData(System.currentTimeMillis() + (cooldownSeconds * 1000L), task));
									}
								}
								// Any items that do not fit in the player's inventory are dropped
								// at their feet here as well.
								HashMap<Integer, ItemStack> drops = player.getInventory().addItem(head.getHead());
								if(!drops.isEmpty()) {
									drops.values().forEach(drop -> {
										player.getWorld().dropItemNaturally(player.getLocation(), drop);
									});
								}
							}
						}
					} else if(e.getRawSlot() == 45) {
						// Paging back uses the page limit stored on the holder, not a category.
						if(betterHeadHolder.getPage() > 1) {
							int newPage = betterHeadHolder.getPage()-1;
							if(newPage <= betterHeadHolder.getMaxPages()) {
								player.playSound(player.getLocation(),
										Sounds.CLICK_ON.getSound(), 1.0F, 1.0F);
								Bukkit.getScheduler().runTask(plugin, () -> {
									plugin.openSearchGUI(player, Math.min(newPage, betterHeadHolder.getPage()), betterHeadHolder.getFoundIds(), betterHeadHolder.getSearchTerms());
								});
							}
						}
					} else if(e.getRawSlot() == 53) {
						// Paging forward stops at the holder's stored maximum page.
						if(betterHeadHolder.getPage() < betterHeadHolder.getMaxPages()) {
							int newPage = betterHeadHolder.getPage()+1;
							player.playSound(player.getLocation(),
									Sounds.CLICK_ON.getSound(), 1.0F, 1.0F);
							Bukkit.getScheduler().runTask(plugin, () -> {
								plugin.openSearchGUI(player, newPage, betterHeadHolder.getFoundIds(), betterHeadHolder.getSearchTerms());
							});
						}
					} else {
						// Jump items reopen the search with the same ids and terms; a jump to the
						// current page only plays the sound.
						if(e.getCurrentItem() != null && e.getCurrentItem().getType() == plugin.pageMaterial) {
							NBTItem nbtItem = new NBTItem(e.getCurrentItem());
							if(nbtItem.hasKey("Jump-to-page")) {
								player.playSound(player.getLocation(),
										Sounds.CLICK_ON.getSound(), 1.0F, 1.0F);
								int page = nbtItem.getInteger("Jump-to-page");
								if(page != betterHeadHolder.getPage()) {
									Bukkit.getScheduler().runTask(plugin, () -> {
										plugin.openSearchGUI(player, page, betterHeadHolder.getFoundIds(), betterHeadHolder.getSearchTerms());
									});
								}
							}
						}
					}
				}
			}
		}
	}
}
