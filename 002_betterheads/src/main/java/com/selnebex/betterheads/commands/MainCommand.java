/*
 * Handles the betterheads command and its tab completion. onCommand reads args[0] and tries each
 * subcommand in turn: giverandom, open, get, build and reload answer only senders with the admin
 * permission, search has its own permission check, and anything that falls through ends at the
 * help text. Each action except the help text stops with a wait message while plugin.updating is
 * set. Search keeps per-player cooldowns in a map that scheduled tasks clear, and reload re-reads
 * the three settings this class caches from the config.
 */
package com.selnebex.betterheads.commands;

import com.selnebex.betterheads.BetterHeads;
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

public class MainCommand extends AbstractCommand {
    private BetterHeads plugin;
    private String headName;
    /**
     * adminList and userList serve as first-argument tab completions; adminList is also the set of
     * subcommands whose later arguments get completed.
     */
    private List<String> adminList = Arrays.asList("giverandom","open","get","build","search","reload"),
            userList = Collections.singletonList("search"), emptyList = Collections.emptyList();
    /**
     * Holds a player only while their search cooldown runs: the entry is put when a search starts
     * the cooldown and removed by the task kept in its CooldownData, so presence alone means the
     * player must wait.
     */
    private HashMap<UUID,CooldownData> searchCooldownMap = new HashMap<>();
    /**
     * Seconds between searches; zero turns the cooldown off.
     */
    private int searchCooldownSeconds;
    private boolean searchCooldownOnCreative;

    /**
     * Caches three config settings after registering. A negative Options.Search.Time is clamped to
     * 0, which disables the cooldown, and a missing one gives 10 seconds; Cooldown-on-creative
     * defaults to true.
     */
    public MainCommand(BetterHeads plugin, List<String> aliases) {
        super("betterheads", "/betterheads","BetterHeads main command.", aliases);
        this.plugin = plugin;
        register();
        this.headName = LocalUtils.colorize(plugin.getFiles().getConfig().get().getString("Messages.Build.Head-name"));
        this.searchCooldownSeconds = Math.max(0,plugin.getFiles().getConfig().get().getInt("Options.Search.Time",10));
        this.searchCooldownOnCreative = plugin.getFiles().getConfig().get().getBoolean("Options.Search.Cooldown-on-creative",true);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if(args.length >= 1) {
            // Without the admin permission this test fails and the word falls through to the help
            // text at the end rather than to an error.
            if(args[0].equalsIgnoreCase("giverandom") && sender.hasPermission(plugin.permissions.adminPermission)) {
                if(plugin.updating) {
                    sender.sendMessage(plugin.messages.updatingPleaseWait);
                    return true;
                }
                if (args.length >= 4) {
                    Player target = Bukkit.getPlayer(args[1]);
                    if (target == null) {
                        sender.sendMessage(plugin.messages.invalidTarget);
                    } else {
                        String category = args[2];
                        if(!plugin.getHeadManager().getCategories().containsKey(category)) {
                            sender.sendMessage(plugin.messages.invalidCategory);
                            return true;
                        }
                        if(!LocalUtils.isInteger(args[3])) {
                            sender.sendMessage(plugin.messages.invalidNumber);
                            return true;
                        }
                        // Any amount below 1 becomes 1, so "0" or "-5" gives one head; the
                        // messages report heads.size(), the count actually returned, not this
                        // number.
                        int amount = Math.max(1,Integer.parseInt(args[3]));
                        CategoryManager categoryManager = plugin.getHeadManager().getCategories().get(category);
                        List<ItemStack> heads = plugin.getRandomHead(categoryManager,amount,true);
                        ItemStack[] headsArray = heads.toArray(new ItemStack[0]);
                        // addItem returns the stacks that did not fit; those are dropped at the
                        // target's location and the target gets the alternative message.
                        HashMap<Integer,ItemStack> drops = target.getInventory().addItem(headsArray);
                        if(!drops.isEmpty()) {
                            drops.values().forEach(drop->target.getWorld().dropItemNaturally(target.getLocation(),drop));
                            target.sendMessage(plugin.messages.randomReceivedOther.replace("{AMOUNT}", String.valueOf(heads.size())));
                        } else {
                            target.sendMessage(plugin.messages.randomReceived.replace("{AMOUNT}",String.valueOf(heads.size())));
                        }
                        sender.sendMessage(plugin.messages.randomGive.replace("{AMOUNT}",String.valueOf(heads.size())).replace("{PLAYER}",target.getName()));
                    }
                } else {
                    LocalUtils.send(sender,"&cUsage: /betterheads giverandom <player> <category> <amount>");
                }
                return true;
            }
            if(args[0].equalsIgnoreCase("open") && sender.hasPermission(plugin.permissions.adminPermission)) {
                if(plugin.updating) {
                    sender.sendMessage(plugin.messages.updatingPleaseWait);
                    return true;
                }
                // With no player name the sender opens the GUI for themselves, which only a player
                // can do.
                if(args.length == 1) {
                    if(sender instanceof Player) {
                        plugin.openCategoriesGUI((Player)sender);
                    } else LocalUtils.send(sender,"&cConsole cannot open heads GUI. Try /betterheads open <player>.");
                } else {
                    Player target = Bukkit.getPlayer(args[1]);
                    if(target == null) {
                        sender.sendMessage(plugin.messages.invalidTarget);
                    } else plugin.openCategoriesGUI(target);
                }
                return true;
            }
            if(args[0].equalsIgnoreCase("get") && sender.hasPermission(plugin.permissions.adminPermission)) {
                if(!(sender instanceof Player)) {
                    LocalUtils.send(sender,"&cConsole cannot get heads..");
                    return true;
                }
                if(plugin.updating) {
                    sender.sendMessage(plugin.messages.updatingPleaseWait);
                    return true;
                }
                if(args.length >= 2) {
                    if (!LocalUtils.isInteger(args[1])) {
                        sender.sendMessage(plugin.messages.invalidHeadId);
                        return true;
                    }
                    int headID = Integer.parseInt(args[1]);
                    if(plugin.getHeadManager().getHeads().containsKey(headID)) {
                        Player player = (Player) sender;
                        Head head = plugin.getHeadManager().getHeads().get(headID);
                        // A clone is handed out so the stored head item stays a separate object
                        // from the one placed in the player's inventory.
                        HashMap<Integer,ItemStack> drops = player.getInventory().addItem(head.getHead().clone());
                        if(!drops.isEmpty()) {
                            drops.values().forEach(drop -> player.getWorld().dropItemNaturally(player.getLocation(),drop));
                        }
                        player.sendMessage(plugin.messages.getSuccess.replace("{HEAD}",head.getName()));
                        player.playSound(player.getLocation(), Sounds.EXP_ORB.getSound(), 1f, 1f);
                    } else {
                        sender.sendMessage(plugin.messages.invalidHeadId);
                    }
                } else LocalUtils.send(sender,"&cUsage: /betterheads get <head-id>");
                return true;
            }
            if(args[0].equalsIgnoreCase("search")) {
                // A null searchPermission lets everyone search.
                if(plugin.permissions.searchPermission != null && !sender.hasPermission(plugin.permissions.searchPermission)) {
                    sender.sendMessage(plugin.messages.searchNoPermission);
                    return true;
                }
                if(!(sender instanceof Player)) {
                    LocalUtils.send(sender,"&cConsole cannot use search function..");
                    return true;
                }
                if(plugin.updating) {
                    sender.sendMessage(plugin.messages.updatingPleaseWait);
                    return true;
                }
                final Player player = (Player)sender;
                if(args.length == 1) {
                    player.sendMessage(plugin.messages.searchEmpty);
                    return true;
                }
                // The cooldown applies only when it is non-zero, the player lacks the bypass
                // permission, and either cooldowns count in creative or the player is not in
                // creative mode.
                if(searchCooldownSeconds != 0 &&
                        !player.hasPermission(plugin.permissions.searchBypassCooldownPermission) &&
                        (searchCooldownOnCreative || player.getGameMode() != GameMode.CREATIVE)) {
                    if(searchCooldownMap.containsKey(player.getUniqueId())) {
                        CooldownData cooldownData = searchCooldownMap.get(player.getUniqueId());
                        // Remaining time is end time minus now, clamped at zero for the short gap
                        // before the removal task runs.
                        player.sendMessage(plugin.messages.searchCooldownPleaseWait.replace("{TIME}",
                                LocalUtils.getDuration(Math.max(0,cooldownData.getEndTime()-System.currentTimeMillis()),true)));
                        player.playSound(player.getLocation(), Sounds.ANVIL_LAND.getSound(), 1f, 1f);
                        return true;
                    } else {
                        // The cooldown starts here, before the terms are checked, so a search
                        // later rejected for length, emptiness or no results still starts it.
                        // Bukkit schedules in ticks of 1/20 second: 10 seconds gives a 200-tick
                        // task and an end time 10000 ms ahead.
                        BukkitTask task = new BukkitRunnable() {
                            @Override
                            public void run() {
                                searchCooldownMap.remove(player.getUniqueId());
                            }
                        }.runTaskLater(plugin,searchCooldownSeconds * 20L);
                        searchCooldownMap.put(player.getUniqueId(),new CooldownData(System.currentTimeMillis()+(searchCooldownSeconds*1000L),task));
                    }
                }
                boolean byName = false;
                // Each argument after "search" is lowercased, has underscores turned into spaces
                // and is trimmed, and blanks are dropped. For example "Red_Apple" becomes the
                // single term "red apple", so underscores let one term contain spaces.
                List<String> terms = Arrays.stream(Arrays.copyOfRange(args,1,args.length))
                        .map(s -> s.toLowerCase().replace("_"," ").trim())
                        .filter(s->s.length() >= 1)
                        .collect(Collectors.toList());
                List<String> searchTerms = new ArrayList<>();
                // The minimum length applies only when a bypass-length permission is configured
                // and the player lacks it; a null permission skips the rule. The "-name" flag is
                // never length checked. With minimumSearchLength 3, a term "ab" rejects the whole
                // search even if the other terms are long enough.
                if((plugin.permissions.searchBypassLengthPermission != null &&
                        !player.hasPermission(plugin.permissions.searchBypassLengthPermission))) {
                    for(String s : terms) {
                        if(s.equalsIgnoreCase("-name")) {
                            byName = true;
                            continue;
                        }
                        if(s.length() >= plugin.minimumSearchLength) searchTerms.add(s.toLowerCase());
                        else {
                            player.sendMessage(plugin.messages.searchInvalidLength);
                            return true;
                        }
                    }
                } else {
                    // Same flag handling as above, with no length rule.
                    for(String s : terms) {
                        if(s.equalsIgnoreCase("-name")) {
                            byName = true;
                        } else if(s.length() != 0) {
                            searchTerms.add(s.toLowerCase());
                        }
                    }
                }
                // Reached when, for example, only "-name" was given, since the flag itself never
                // becomes a term.
                if(searchTerms.isEmpty()) {
                    player.sendMessage(plugin.messages.searchEmpty);
                    return true;
                }
                List<Integer> idList = new ArrayList<>();
                // Terms are combined with OR: a head matches if its lowercased name contains any
                // one term, and the break stops after the first hit so each id is added once.
                if(byName) {
                    for (Map.Entry<Integer, Head> entry : plugin.getHeadManager().getHeads().entrySet()) {
                        for (String s : searchTerms) {
                            if (entry.getValue().getName().toLowerCase().contains(s)) {
                                idList.add(entry.getKey());
                                break;
                            }
                        }
                    }
                } else {
                    // Without -name, a head matches when its name or any of its tags contains any
                    // term; a term is tried against the tags only after it failed on the name.
                    headLoop:
                    for (Map.Entry<Integer, Head> entry : plugin.getHeadManager().getHeads().entrySet()) {
                        String name = entry.getValue().getName().toLowerCase();
                        for (String s : searchTerms) {
                            if (name.contains(s)) {
                                idList.add(entry.getKey());
                                break;
                            } else {
                                for (String tag : entry.getValue().getTags()) {
                                    if (tag.contains(s)) {
                                        idList.add(entry.getKey());
                                        // each head is listed at most once
                                        continue headLoop;
                                    }
                                }
                            }
                        }
                    }
                }

                if(idList.isEmpty()) {
                    player.sendMessage(plugin.messages.searchNoResults);
                    return true;
                }

                // Results open on page 1, in the order the heads map was iterated.
                plugin.openSearchGUI(player,1,idList);
                return true;
            }

            if(args[0].equalsIgnoreCase("build") && sender.hasPermission(plugin.permissions.adminPermission)) {
                if(plugin.updating) {
                    sender.sendMessage(plugin.messages.updatingPleaseWait);
                    return true;
                }
                if(args.length >= 3) {
                    Player target = Bukkit.getPlayer(args[1]);
                    if (target == null) {
                        sender.sendMessage(plugin.messages.invalidTarget);
                        return true;
                    }
                    String texture = args[2];
                    // The built item takes the configured build head name and the texture argument
                    // exactly as given.
                    ItemStack itemStack = plugin.buildHead(headName, null, texture).getItem();
                    // The sender is told of success before the item is added; the target's message
                    // then depends on whether anything overflowed and was dropped.
                    sender.sendMessage(plugin.messages.buildSuccess.replace("{TARGET}", target.getName()));
                    HashMap<Integer, ItemStack> drops = target.getInventory().addItem(itemStack);
                    if(drops.isEmpty()) {
                        target.sendMessage(plugin.messages.buildOther);
                    } else {
                        target.sendMessage(plugin.messages.buildOtherExtra);
                        drops.values().forEach(drop -> target.getWorld().dropItemNaturally(target.getLocation(),drop));
                    }
                    target.playSound(target.getLocation(), Sounds.EXP_ORB.getSound(), 1f, 1f);
                } else {
                    LocalUtils.send(sender,"&cUsage: /betterheads build <player> <texture>");
                }
                return true;
            }
            if(args[0].equalsIgnoreCase("reload") && sender.hasPermission(plugin.permissions.adminPermission)) {
                if(plugin.updating) {
                    sender.sendMessage(plugin.messages.updatingPleaseWait);
                    return true;
                }
                // Files are reloaded before the three cached fields below are re-read, so those
                // fields pick up the new config; without those three assignments the old values
                // would stay until the command object is rebuilt.
                plugin.getFiles().getConfig().reload();
                plugin.getFiles().getHeads().reload();
                plugin.getFiles().getCategories().reload();
                plugin.reloadMessages();
                plugin.permissions.reloadMessages();
                plugin.messages.reloadMessages();
                plugin.clickListener.reloadMessages();
                this.headName = LocalUtils.colorize(plugin.getFiles().getConfig().get().getString("Messages.Build.Head-name"));
                this.searchCooldownSeconds = Math.max(0,plugin.getFiles().getConfig().get().getInt("Options.Search.Time",10));
                this.searchCooldownOnCreative = plugin.getFiles().getConfig().get().getBoolean("Options.Search.Cooldown-on-creative",true);
                sender.sendMessage(plugin.messages.reloaded);
            } else {
                LocalUtils.send(sender," ");
                LocalUtils.send(sender,"&4&lBetterHeads &cby &4&lExampleDev &cVersion &6"+plugin.getDescription().getVersion());
                if(sender.hasPermission(plugin.permissions.adminPermission)) {
                    for(String message : plugin.messages.helpMessageAdmin) sender.sendMessage(message);
                } else {
                    for(String message : plugin.messages.helpMessageUser) sender.sendMessage(message);
                }
                LocalUtils.send(sender," ");
                if(sender instanceof Player) {
                    Player player = (Player)sender;
                    player.playSound(player.getLocation(), Sounds.PICKUP.getSound(), 1f, 1f);
                }
            }
        } else {

            // No arguments: a player opens the categories GUI if no heads permission is configured
            // or they hold it.
            if(sender instanceof Player) {
                Player player = (Player) sender;
                if(plugin.permissions.headsPermission != null && !player.hasPermission(plugin.permissions.headsPermission)) {
                    player.sendMessage(plugin.messages.noPermission);
                    return true;
                }
                if(plugin.updating) {
                    sender.sendMessage(plugin.messages.updatingPleaseWait);
                    return true;
                }
                plugin.openCategoriesGUI((Player) sender);
            } else LocalUtils.send(sender,"&cConsole cannot open heads gui. Try /betterheads open <player>");
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
        if (args.length >= 1) {
            if (args.length == 1) {
                // First argument: the full subcommand list for admins, otherwise only search.
                return sender.hasPermission(plugin.permissions.adminPermission) ? adminList : userList;
            } else if (sender.hasPermission(plugin.permissions.adminPermission) && adminList.contains(args[0].toLowerCase())) {
                if (args[0].equalsIgnoreCase("get")) {
                    if(plugin.updating) return Collections.singletonList("0");
                    // While updating, get completes to "0" only; otherwise the second argument
                    // lists every head id and later ones nothing.
                    return args.length == 2 ? plugin.getHeadManager().getHeads().keySet().stream().map(String::valueOf).collect(Collectors.toList()) : emptyList;
                }
                if(args[0].equalsIgnoreCase("giverandom")) {
                    if(plugin.updating) return emptyList;
                    // For giverandom the second argument (the player) returns null, the third
                    // lists category names and later ones nothing; while updating it returns
                    // nothing.
                    return args.length == 3 ? new ArrayList<>(plugin.getHeadManager().getCategories().keySet()):(args.length == 2 ? null : emptyList);
                }
                // null is returned for open, search and build, and for non-admins past the first
                // argument.
                return args[0].equalsIgnoreCase("reload") ? emptyList : null;
            }
        }
        return null;
    }
}
