/*
 * Handles clicks in the plugin's head menus, which are recognised by a BetterHeadHolder inventory
 * holder, and routes each click by the holder's type: 0 is the category list, 1 is one category's
 * paged heads and 2 is paged search results. Clicking a head runs the purchase path in order:
 * cooldown check, category permission (type 1 only), cost check, a cancellable HeadPurchaseEvent,
 * payment, cooldown start, then delivery of the head. All these paths share the settings cached by
 * reloadMessages and the per-player cooldown map. Other menus are opened through the scheduler
 * rather than inside the click event.
 */
package com.selnebex.betterheads.listeners;

import com.selnebex.betterheads.BetterHeads;
import com.selnebex.betterheads.api.events.HeadPurchaseEvent;
import com.selnebex.betterheads.enums.CostType;
import com.selnebex.betterheads.others.BetterHeadHolder;
import com.selnebex.betterheads.others.CategoryManager;
import com.selnebex.betterheads.others.CooldownData;
import com.selnebex.betterheads.others.Head;
import com.selnebex.betterheads.others.Sounds;
import com.selnebex.betterheads.utils.LocalUtils;

import de.tr7zw.nbtapi.NBTItem;

import java.util.HashMap;
import java.util.UUID;

import net.milkbowl.vault.economy.EconomyResponse;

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
     * When false, players in creative mode get heads without paying; it is checked together with
     * the free permission.
     */
    private boolean costOnCreative;
    /**
     * Cooldown length in seconds after a purchase; 0 means no cooldown, and reloadMessages never
     * leaves it negative.
     */
    private int cooldownSeconds;
    /**
     * When false, creative-mode players are neither blocked by a cooldown nor put on one.
     */
    private boolean cooldownOnCreative;
    /**
     * Maps a player's UUID to their active cooldown; an entry exists only while that player is on
     * cooldown, is added after a purchase and is removed by the delayed task stored in its
     * CooldownData.
     */
    private HashMap<UUID, CooldownData> purchaseCooldownMap = new HashMap<>();

    /**
     * Registers itself as a listener and then loads the settings, so clicks are handled as soon as
     * the object exists.
     */
    public ClickListener(BetterHeads plugin) {
        this.plugin = plugin;
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
        reloadMessages();
    }
    /**
     * Re-reads the creative cost flag, the cooldown length and the creative cooldown flag from the
     * config, with defaults false, 5 and false; the values are cached in fields, so this must be
     * called again after the config changes.
     */
    public void reloadMessages(){
        this.costOnCreative = plugin.getFiles().getConfig().get().getBoolean("Options.Head-cost.Cost-on-creative",false);
        this.cooldownSeconds = plugin.getFiles().getConfig().get().getInt("Options.Cooldown.Cost-on-creative",5);
        this.cooldownOnCreative = plugin.getFiles().getConfig().get().getBoolean("Options.Cooldown.Cooldown-on-creative",false);
        // A zero or negative length turns the cooldown off, because every cooldown test below
        // checks cooldownSeconds != 0; the creative flag is cleared to match, and -3, for example,
        // becomes 0.
        if(cooldownSeconds <= 0) {
            cooldownSeconds = 0;
            cooldownOnCreative = false;
        }
    }

    /**
     * Only inventories held by a BetterHeadHolder are handled; clicks in any other inventory are
     * left untouched.
     */
    @EventHandler
    public void onClick(InventoryClickEvent e) {
        if(e.getInventory().getHolder() instanceof BetterHeadHolder) {
            // The click is cancelled before any return, so even ignored clicks, such as on empty
            // slots or in the player's own inventory below the menu, never move items.
            e.setCancelled(true);
            BetterHeadHolder betterHeadHolder = (BetterHeadHolder) e.getInventory().getHolder();

            // Categories menu
            if(betterHeadHolder.getType() == 0) {
                // getWhoClicked returns a HumanEntity; the cast assumes it is a Player.
                Player player = (Player) e.getWhoClicked();
                // Slot 49 closes the menu here; in the two paged menus the same slot goes back to
                // the category list.
                if(e.getRawSlot() == 49) {
                    player.closeInventory();
                } else if(plugin.categorySlots.containsKey(e.getRawSlot())) {
                    // categorySlots maps a raw slot to the name of the category shown there, so
                    // clicks on any other slot fall through and do nothing.
                    String category = plugin.categorySlots.get(e.getRawSlot());
                    // A name with no loaded category, for example after the categories were
                    // reloaded, is ignored silently.
                    if(plugin.getHeadManager().getCategories().containsKey(category)) {
                        CategoryManager categoryManager = plugin.getHeadManager().getCategories().get(category);
                        // The permission is enforced only when the category defines one; a denied
                        // player gets the optional message and the anvil sound, and the menu stays
                        // open.
                        if(categoryManager.hasPermission() && !player.hasPermission(categoryManager.getPermission())){
                            if(categoryManager.hasNoPermissionMessage()){
                                player.sendMessage(categoryManager.getNoPermissionMessage());
                            }
                            player.playSound(player.getLocation(), Sounds.ANVIL_LAND.getSound(), 1, 1);
                            return;
                        }
                        player.playSound(player.getLocation(), Sounds.CLICK_ON.getSound(), 1, 1);
                        // Opening the next menu is deferred to a scheduled task instead of being
                        // done while the click event is still being processed.
                        Bukkit.getScheduler().runTask(plugin, () -> plugin.openHeadsGUI(player, categoryManager, 1, false));
                    }
                }
            // Heads of a category
            } else if(betterHeadHolder.getType() == 1) {
                Player player = (Player) e.getWhoClicked();
                if(e.getRawSlot() == 49) {
                    Bukkit.getScheduler().runTask(plugin, () -> plugin.openCategoriesGUI(player));
                    player.playSound(player.getLocation(), Sounds.CLICK_ON.getSound(), 1, 1);
                } else if(e.getRawSlot() <= 44) {
                    // Slots 0 to 44 hold the heads; only items of the configured head material
                    // that carry the betterheads-head-id NBT tag count as heads, so fillers and
                    // empty slots are ignored.
                    if(e.getCurrentItem() != null && e.getCurrentItem().getType() == plugin.headMaterial) {
                        NBTItem nbtItem = new NBTItem(e.getCurrentItem());
                        if(nbtItem.hasKey("betterheads-head-id")) {
                            // The cooldown check runs before any cost check; players with the
                            // bypass permission skip it, and so do creative players unless
                            // cooldownOnCreative is set.
                            if(cooldownSeconds != 0 && !player.hasPermission(plugin.permissions.cooldownBypassPermission)) {
                                if((cooldownOnCreative || player.getGameMode() != GameMode.CREATIVE) && purchaseCooldownMap.containsKey(player.getUniqueId())) {
                                    CooldownData cooldownData = purchaseCooldownMap.get(player.getUniqueId());
                                    // The wait passed to getDuration is the end time minus now,
                                    // clamped at zero: 1,200 ms left is passed as 1200, and 0 is
                                    // passed once the time is up but the removal task has not yet
                                    // run.
                                    player.sendMessage(plugin.messages.cooldownPleaseWait.replace("{TIME}",LocalUtils.getDuration(Math.max(0, cooldownData.getEndTime()-System.currentTimeMillis()),true)));
                                    player.playSound(player.getLocation(), Sounds.ANVIL_LAND.getSound(), 1, 1);
                                    return;
                                }
                            }
                            int id = nbtItem.getInteger("betterheads-head-id");
                            // The head must still be loaded and the holder's category must still
                            // exist; otherwise the click does nothing.
                            if(plugin.getHeadManager().getHeads().containsKey(id) && plugin.getHeadManager().getCategories().containsKey(betterHeadHolder.getCategory())) {
                                CategoryManager categoryManager = plugin.getHeadManager().getCategories().get(betterHeadHolder.getCategory());
                                // Permission is checked again on each click, so a player who lost
                                // it while the menu was open still cannot buy from it.
                                if(categoryManager.hasPermission() && !player.hasPermission(categoryManager.getPermission())){
                                    if(categoryManager.hasNoPermissionMessage()){
                                        player.sendMessage(categoryManager.getNoPermissionMessage());
                                    }
                                    player.playSound(player.getLocation(), Sounds.ANVIL_LAND.getSound(), 1, 1);
                                    return;
                                }
                                Head head = plugin.getHeadManager().getHeads().get(id);
                                // A cost applies only if costs are enabled, the player lacks the
                                // free permission, and the player is not in creative mode unless
                                // costOnCreative is set; in every other case the free branch below
                                // runs.
                                if(plugin.headCost && !player.hasPermission(plugin.permissions.freePermission) && (costOnCreative || player.getGameMode() != GameMode.CREATIVE)) {
                                    if(plugin.costType == CostType.VAULT) {
                                        // Money path: the balance is checked before the event, so
                                        // a player who cannot pay never triggers it.
                                        if(!plugin.economy.has(player,plugin.cost)) {
                                            player.sendMessage(plugin.messages.notEnoughMoney.replace("{COST}",String.valueOf(plugin.cost)));
                                            player.playSound(player.getLocation(), Sounds.ANVIL_LAND.getSound(), 1, 1);
                                            return;
                                        }
                                        // The event is fired after the affordability check but
                                        // before anything is taken, so a listener that cancels it
                                        // leaves the balance untouched and gives no head and no
                                        // message.
                                        HeadPurchaseEvent headPurchaseEvent = new HeadPurchaseEvent(player, head.getHead(), head.getId(), head.getTexture(),false);
                                        plugin.getServer().getPluginManager().callEvent(headPurchaseEvent);
                                        if(headPurchaseEvent.isCancelled()) return;
                                        EconomyResponse economyResponse = plugin.economy.withdrawPlayer(player, plugin.cost);
                                        // The withdrawal can still fail, for example if the
                                        // balance changed after the check; the not-enough-money
                                        // message is then sent, and no head or cooldown is given.
                                        if (economyResponse.type != EconomyResponse.ResponseType.SUCCESS) {
                                            player.sendMessage(plugin.messages.notEnoughMoney.replace("{COST}",String.valueOf(plugin.cost)));
                                            player.playSound(player.getLocation(), Sounds.ANVIL_LAND.getSound(), 1, 1);
                                            return;
                                        }
                                        player.sendMessage(plugin.messages.purchasedMoney.replace("{NAME}",head.getName()).replace("{COST}",String.valueOf(plugin.cost)));
                                        player.playSound(player.getLocation(), Sounds.EXP_ORB.getSound(), 1, 1);
                                    } else if(plugin.costType == CostType.MATERIAL) {
                                        // contains(material, amount) counts all stacks of the
                                        // material together, so two stacks of 3 cover a cost of 5.
                                        if(!player.getInventory().contains(plugin.costMaterial, plugin.cost)) {
                                            player.sendMessage(plugin.messages.notEnoughMaterial.replace("{COST}",String.valueOf(plugin.cost)).replace("{MATERIAL}",LocalUtils.firstCase(plugin.costMaterial.name(),true)));
                                            player.playSound(player.getLocation(), Sounds.ANVIL_LAND.getSound(), 1, 1);
                                            return;
                                        }
                                        HeadPurchaseEvent headPurchaseEvent = new HeadPurchaseEvent(player, head.getHead(), head.getId(), head.getTexture(),false);
                                        plugin.getServer().getPluginManager().callEvent(headPurchaseEvent);
                                        if(headPurchaseEvent.isCancelled()) return;
                                        // removeItem takes the cost across as many stacks as
                                        // needed; the contains check above ensures enough are
                                        // present.
                                        player.getInventory().removeItem(new ItemStack(plugin.costMaterial, plugin.cost));
                                        player.sendMessage(plugin.messages.purchasedMaterial.replace("{NAME}",head.getName()).replace("{COST}",String.valueOf(plugin.cost)).replace("{MATERIAL}",LocalUtils.firstCase(plugin.costMaterial.name(),true)));
                                        player.playSound(player.getLocation(), Sounds.EXP_ORB.getSound(), 1, 1);
                                    } else {
                                        // Every cost type other than VAULT and MATERIAL, which
                                        // leaves only LEVEL, is charged in experience levels.
                                        if(player.getLevel() < plugin.cost) {
                                            player.sendMessage(plugin.messages.notEnoughLevels.replace("{COST}",String.valueOf(plugin.cost)));
                                            player.playSound(player.getLocation(), Sounds.ANVIL_LAND.getSound(), 1, 1);
                                            return;
                                        }
                                        HeadPurchaseEvent headPurchaseEvent = new HeadPurchaseEvent(player, head.getHead(), head.getId(), head.getTexture(),false);
                                        plugin.getServer().getPluginManager().callEvent(headPurchaseEvent);
                                        if(headPurchaseEvent.isCancelled()) return;
                                        // Only whole levels are removed; for example, level 12
                                        // with a cost of 5 leaves level 7.
                                        player.setLevel(player.getLevel()-plugin.cost);
                                        player.sendMessage(plugin.messages.purchasedLevels.replace("{NAME}",head.getName()).replace("{COST}",String.valueOf(plugin.cost)));
                                        player.playSound(player.getLocation(), Sounds.EXP_ORB.getSound(), 1, 1);
                                    }
                                } else {
                                    // No cost applies here; the last constructor argument is true
                                    // only on this path and false on the paid paths.
                                    HeadPurchaseEvent headPurchaseEvent = new HeadPurchaseEvent(player, head.getHead(), head.getId(), head.getTexture(),true);
                                    plugin.getServer().getPluginManager().callEvent(headPurchaseEvent);
                                    if(headPurchaseEvent.isCancelled()) return;
                                    player.playSound(player.getLocation(), Sounds.EXP_ORB.getSound(), 1, 1);
                                }
                                // The cooldown starts only after a completed purchase, under the
                                // same bypass and creative rules as the check above.
                                if(cooldownSeconds != 0 && !player.hasPermission(plugin.permissions.cooldownBypassPermission)) {
                                    if(cooldownOnCreative || player.getGameMode() != GameMode.CREATIVE) {
                                        // The delayed task removes the map entry after
                                        // cooldownSeconds*20 ticks (20 ticks per second), so 5
                                        // seconds is 100 ticks; that removal is what ends the
                                        // cooldown, and the stored end time only feeds the wait
                                        // message.
                                        BukkitTask task = new BukkitRunnable() {
                                            @Override
                                            public void run() {
                                                purchaseCooldownMap.remove(player.getUniqueId());
                                            }
                                        }.runTaskLater(plugin,cooldownSeconds*20L);
                                        // The end time in milliseconds matches the task delay, for
                                        // example now plus 5,000 ms for 5 seconds.
                                        purchaseCooldownMap.put(player.getUniqueId(),new CooldownData(System.currentTimeMillis()+(cooldownSeconds*1000L),task));
                                    }
                                }
                                //  Add head to player and drop if cant.
                                HashMap<Integer,ItemStack> drops = player.getInventory().addItem(head.getHead());
                                // addItem returns the items that did not fit, keyed by argument
                                // index; each one is dropped at the player's location, so a full
                                // inventory does not keep a bought head from the player.
                                if(!drops.isEmpty()) {
                                    drops.values().forEach(drop -> player.getWorld().dropItemNaturally(player.getLocation(),drop));
                                }
                            }
                        }
                    }
                } else if(e.getRawSlot() == 45) {
                    // Slot 45 goes back one page; on page 1 nothing happens, and the category must
                    // still exist and still be permitted.
                    if(betterHeadHolder.getPage() > 1 && plugin.getHeadManager().getCategories().containsKey(betterHeadHolder.getCategory())) {
                        CategoryManager categoryManager = plugin.getHeadManager().getCategories().get(betterHeadHolder.getCategory());
                        if(categoryManager.hasPermission() && !player.hasPermission(categoryManager.getPermission())){
                            if(categoryManager.hasNoPermissionMessage()){
                                player.sendMessage(categoryManager.getNoPermissionMessage());
                            }
                            player.playSound(player.getLocation(), Sounds.ANVIL_LAND.getSound(), 1, 1);
                            return;
                        }
                        int newPage = betterHeadHolder.getPage()-1;
                        // The target page is checked against the category's current page count;
                        // for example, page 3 with a maximum of 4 opens page 2.
                        if(newPage <= categoryManager.getMaxPages()) {
                            player.playSound(player.getLocation(), Sounds.CLICK_ON.getSound(), 1, 1);
                            Bukkit.getScheduler().runTask(plugin, () -> plugin.openHeadsGUI(player, categoryManager, newPage, false));
                        }
                    }
                } else if(e.getRawSlot() == 53) {
                    if(plugin.getHeadManager().getCategories().containsKey(betterHeadHolder.getCategory())) {
                        CategoryManager categoryManager = plugin.getHeadManager().getCategories().get(betterHeadHolder.getCategory());
                        if(categoryManager.hasPermission() && !player.hasPermission(categoryManager.getPermission())){
                            if(categoryManager.hasNoPermissionMessage()){
                                player.sendMessage(categoryManager.getNoPermissionMessage());
                            }
                            player.playSound(player.getLocation(), Sounds.ANVIL_LAND.getSound(), 1, 1);
                            return;
                        }
                        // Slot 53 goes forward only while the current page is below the category's
                        // page count, so on the last page the click does nothing.
                        if(betterHeadHolder.getPage() < categoryManager.getMaxPages()) {
                            int newPage = betterHeadHolder.getPage()+1;
                            player.playSound(player.getLocation(), Sounds.CLICK_ON.getSound(), 1, 1);
                            Bukkit.getScheduler().runTask(plugin, () -> plugin.openHeadsGUI(player, categoryManager, newPage, false));
                        }
                    }
                } else if(e.getCurrentItem() != null && e.getCurrentItem().getType() == plugin.pageMaterial){
                    NBTItem nbtItem = new NBTItem(e.getCurrentItem());
                    // Page buttons carry their target page number in the Jump-to-page NBT tag, and
                    // only buttons of the page material are read.
                    if(nbtItem.hasKey("Jump-to-page") && plugin.getHeadManager().getCategories().containsKey(betterHeadHolder.getCategory())) {
                        CategoryManager categoryManager = plugin.getHeadManager().getCategories().get(betterHeadHolder.getCategory());
                        if(categoryManager.hasPermission() && !player.hasPermission(categoryManager.getPermission())){
                            if(categoryManager.hasNoPermissionMessage()){
                                player.sendMessage(categoryManager.getNoPermissionMessage());
                            }
                            player.playSound(player.getLocation(), Sounds.ANVIL_LAND.getSound(), 1, 1);
                            return;
                        }
                        int page = nbtItem.getInteger("Jump-to-page");
                        player.playSound(player.getLocation(), Sounds.CLICK_ON.getSound(), 1, 1);
                        // Clicking the button for the page already shown only plays the sound and
                        // reopens nothing.
                        if(page != betterHeadHolder.getPage()) {
                            Bukkit.getScheduler().runTask(plugin, () -> plugin.openHeadsGUI(player, categoryManager, page, false));
                        }
                    }
                }
            // Search results
            } else if(betterHeadHolder.getType() == 2) {
                // Search results behave like a category page, but there is no category permission
                // check, and paging uses the holder's own page count and found head ids instead of
                // a category.
                Player player = (Player) e.getWhoClicked();
                if(e.getRawSlot() == 49) {
                    Bukkit.getScheduler().runTask(plugin, () -> plugin.openCategoriesGUI(player));
                    player.playSound(player.getLocation(), Sounds.CLICK_ON.getSound(), 1, 1);
                } else if(e.getRawSlot() <= 44) {
                    if(e.getCurrentItem() != null && e.getCurrentItem().getType() == plugin.headMaterial) {
                        NBTItem nbtItem = new NBTItem(e.getCurrentItem());
                        if(nbtItem.hasKey("betterheads-head-id")) {
                            // The click does nothing if the head id is no longer loaded.
                            int id = nbtItem.getInteger("betterheads-head-id");
                            if(cooldownSeconds != 0 && !player.hasPermission(plugin.permissions.cooldownBypassPermission)) {
                                if((cooldownOnCreative || player.getGameMode() != GameMode.CREATIVE) && purchaseCooldownMap.containsKey(player.getUniqueId())) {
                                    CooldownData cooldownData = purchaseCooldownMap.get(player.getUniqueId());
                                    player.sendMessage(plugin.messages.cooldownPleaseWait.replace("{TIME}",LocalUtils.getDuration(Math.max(0, cooldownData.getEndTime()-System.currentTimeMillis()),true)));
                                    player.playSound(player.getLocation(), Sounds.ANVIL_LAND.getSound(), 1, 1);
                                    return;
                                }
                            }
                            // There is no category to re-check here, so the only guard is that the
                            // head id is still loaded.
                            Head head = plugin.getHeadManager().getHeads().get(id);
                            if(head == null) return;
                            // Payment follows the same rules and order as in the category menu:
                            // check, event, charge, then cooldown and delivery.
                            if(plugin.headCost && !player.hasPermission(plugin.permissions.freePermission) && (costOnCreative || player.getGameMode() != GameMode.CREATIVE)) {
                                if(plugin.costType == CostType.VAULT) {
                                    if(!plugin.economy.has(player,plugin.cost)) {
                                        player.sendMessage(plugin.messages.notEnoughMoney.replace("{COST}",String.valueOf(plugin.cost)));
                                        player.playSound(player.getLocation(), Sounds.ANVIL_LAND.getSound(), 1, 1);
                                        return;
                                    }
                                    HeadPurchaseEvent headPurchaseEvent = new HeadPurchaseEvent(player, head.getHead(), head.getId(), head.getTexture(),false);
                                    plugin.getServer().getPluginManager().callEvent(headPurchaseEvent);
                                    if(headPurchaseEvent.isCancelled()) return;
                                    EconomyResponse economyResponse = plugin.economy.withdrawPlayer(player, plugin.cost);
                                    if (economyResponse.type != EconomyResponse.ResponseType.SUCCESS) {
                                        player.sendMessage(plugin.messages.notEnoughMoney.replace("{COST}",String.valueOf(plugin.cost)));
                                        player.playSound(player.getLocation(), Sounds.ANVIL_LAND.getSound(), 1, 1);
                                        return;
                                    }
                                    player.sendMessage(plugin.messages.purchasedMoney.replace("{NAME}",head.getName()).replace("{COST}",String.valueOf(plugin.cost)));
                                    player.playSound(player.getLocation(), Sounds.EXP_ORB.getSound(), 1, 1);
                                } else if(plugin.costType == CostType.MATERIAL) {
                                    if(!player.getInventory().contains(plugin.costMaterial, plugin.cost)) {
                                        player.sendMessage(plugin.messages.notEnoughMaterial.replace("{COST}",String.valueOf(plugin.cost)).replace("{MATERIAL}",LocalUtils.firstCase(plugin.costMaterial.name(),true)));
                                        player.playSound(player.getLocation(), Sounds.ANVIL_LAND.getSound(), 1, 1);
                                        return;
                                    }
                                    HeadPurchaseEvent headPurchaseEvent = new HeadPurchaseEvent(player, head.getHead(), head.getId(), head.getTexture(),false);
                                    plugin.getServer().getPluginManager().callEvent(headPurchaseEvent);
                                    if(headPurchaseEvent.isCancelled()) return;
                                    player.getInventory().removeItem(new ItemStack(plugin.costMaterial, plugin.cost));
                                    player.sendMessage(plugin.messages.purchasedMaterial.replace("{NAME}",head.getName()).replace("{COST}",String.valueOf(plugin.cost)).replace("{MATERIAL}",LocalUtils.firstCase(plugin.costMaterial.name(),true)));
                                    player.playSound(player.getLocation(), Sounds.EXP_ORB.getSound(), 1, 1);
                                } else {
                                    if(player.getLevel() < plugin.cost) {
                                        player.sendMessage(plugin.messages.notEnoughLevels.replace("{COST}",String.valueOf(plugin.cost)));
                                        player.playSound(player.getLocation(), Sounds.ANVIL_LAND.getSound(), 1, 1);
                                        return;
                                    }
                                    HeadPurchaseEvent headPurchaseEvent = new HeadPurchaseEvent(player, head.getHead(), head.getId(), head.getTexture(),false);
                                    plugin.getServer().getPluginManager().callEvent(headPurchaseEvent);
                                    if(headPurchaseEvent.isCancelled()) return;
                                    player.setLevel(player.getLevel()-plugin.cost);
                                    player.sendMessage(plugin.messages.purchasedLevels.replace("{NAME}",head.getName()).replace("{COST}",String.valueOf(plugin.cost)));
                                    player.playSound(player.getLocation(), Sounds.EXP_ORB.getSound(), 1, 1);
                                }
                            } else {
                                HeadPurchaseEvent headPurchaseEvent = new HeadPurchaseEvent(player, head.getHead(), head.getId(), head.getTexture(),true);
                                plugin.getServer().getPluginManager().callEvent(headPurchaseEvent);
                                if(headPurchaseEvent.isCancelled()) return;
                                player.playSound(player.getLocation(), Sounds.EXP_ORB.getSound(), 1, 1);
                            }
                            // The cooldown starts here too, under the same rules, so buying from
                            // search results and from a category shares one cooldown per player.
                            if(cooldownSeconds != 0 && !player.hasPermission(plugin.permissions.cooldownBypassPermission)) {
                                if(cooldownOnCreative || player.getGameMode() != GameMode.CREATIVE) {
                                    BukkitTask task = new BukkitRunnable() {
                                        @Override
                                        public void run() {
                                            purchaseCooldownMap.remove(player.getUniqueId());
                                        }
                                    }.runTaskLater(plugin,cooldownSeconds*20L);
                                    purchaseCooldownMap.put(player.getUniqueId(),new CooldownData(System.currentTimeMillis()+(cooldownSeconds*1000L),task));
                                }
                            }
                            //  Add head to player and drop if cant.
                            HashMap<Integer,ItemStack> drops = player.getInventory().addItem(head.getHead());
                            // Leftover heads that did not fit are dropped at the player's
                            // location, the same as in the category menu.
                            if(!drops.isEmpty()) {
                                drops.values().forEach(drop -> player.getWorld().dropItemNaturally(player.getLocation(),drop));
                            }
                        }
                    }
                } else if(e.getRawSlot() == 45) {
                    // Slot 45 goes back a page using the stored found ids, so the search itself is
                    // not run again.
                    if(betterHeadHolder.getPage() > 1) {
                        int newPage = betterHeadHolder.getPage()-1;
                        if(newPage <= betterHeadHolder.getMaxPages()) {
                            player.playSound(player.getLocation(), Sounds.CLICK_ON.getSound(), 1, 1);
                            Bukkit.getScheduler().runTask(plugin, () -> plugin.openSearchGUI(player,Math.min(newPage,betterHeadHolder.getPage()),betterHeadHolder.getFoundIds()));
                        }
                    }
                } else if(e.getRawSlot() == 53) {
                    // Slot 53 opens the next page of the same found ids until the holder's page
                    // count is reached.
                    if(betterHeadHolder.getPage() < betterHeadHolder.getMaxPages()) {
                        int newPage = betterHeadHolder.getPage()+1;
                        player.playSound(player.getLocation(), Sounds.CLICK_ON.getSound(), 1, 1);
                        Bukkit.getScheduler().runTask(plugin, () -> plugin.openSearchGUI(player,newPage,betterHeadHolder.getFoundIds()));
                    }
                } else if(e.getCurrentItem() != null && e.getCurrentItem().getType() == plugin.pageMaterial){
                    NBTItem nbtItem = new NBTItem(e.getCurrentItem());
                    // The page jump works as in the category menu, but without a permission check,
                    // and it reuses the found ids.
                    if(nbtItem.hasKey("Jump-to-page")) {
                        player.playSound(player.getLocation(), Sounds.CLICK_ON.getSound(), 1, 1);
                        int page = nbtItem.getInteger("Jump-to-page");
                        // A jump to the page already shown plays only the click sound.
                        if(page != betterHeadHolder.getPage()) {
                            Bukkit.getScheduler().runTask(plugin, () -> plugin.openSearchGUI(player,page,betterHeadHolder.getFoundIds()));
                        }
                    }
                }
            }
        }
    }
}
