/*
 * Gathers the plugin's startup helpers. When the class loads, it detects the server type by
 * probing for platform classes and the Minecraft version from the Bukkit version string, and keeps
 * both in static fields. PluginUtils copies those values for one plugin and records which
 * action-bar route is available: the BungeeCord chat API or ProtocolLib. Updater schedules a daily
 * asynchronous query of the SpigotMC update API and keeps any differing remote version in shared
 * state, which its join listener reads to message players. The remaining static methods only print
 * banners and notices to the console.
 */
package com.selnebex.betterheads.utils;

import com.selnebex.betterheads.BetterHeads;
import com.selnebex.betterheads.others.FileManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import javax.annotation.Nullable;
import javax.net.ssl.HttpsURLConnection;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class AlonsoUtils {
    public static final String PLUGIN = "BetterHeads";
    /**
     * first and second are mutable colour-code prefixes placed before logged text; first marks the
     * main text and second the highlighted parts.
     */
    public static String first = "&c";
    public static String second = "&4";
    /**
     * PREFIX is built from second once, during class initialisation, so assigning a new value to
     * second later does not change PREFIX.
     */
    public static final String PREFIX = second+"["+PLUGIN+"] &7";
    /**
     * PREFIXC is the plugin tag without a colour code, used inside String.format calls that put a
     * colour code in front of it.
     */
    public static final String PREFIXC = "[BetterHeads] ";
    public static final boolean DEBUG = true;
    /**
     * Both fields are filled during class initialisation by the detectors below, and
     * getServerVersion reads Bukkit.getBukkitVersion, so the Bukkit server must already be running
     * when this class is first touched.
     */
    public static ServerType serverType = getServerType();
    public static ServerVersion serverVersion = getServerVersion();
    public static final String DEVELOPER_TEXTURE = "ewogICJ0aW1lc3RhbXAiIDogMTU5NDQ0NjkyMDI5NiwKICAicHJvZmlsZUlkIiA6ICJlMWMxYTE5NDdlODY0MTRmODZiYjQyZDgyYTIxY2ZiOCIsCiAgInByb2ZpbGVOYW1lIiA6ICJBbG9uc29BbGlhZ2EiLAogICJ0ZXh0dXJlcyIgOiB7CiAgICAiU0tJTiIgOiB7CiAgICAgICJ1cmwiIDogImh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMTY4YWE3NGNjODg1NzgwNjBkMGZlM2JkOTA4YjM0ZjY5ZjEyZTA3ZjFmODljNWRkYzE1ZTZiZjYwZjA0Y2NjNiIKICAgIH0KICB9Cn0=";

    /**
     * Send the BetterHeads ASCII text on the server console when plugin has enabled properly
     */
    public static void sendEnableText(JavaPlugin plugin) {
        // The banner lines alternate the first and second colours; the closing lines report the
        // plugin name and version from its description, and the server name, version and API
        // version from Bukkit.
        LocalUtils.log(first+"  ___      _   _           _  _             _    ");
        LocalUtils.log(first+" | _ ) ___| |_| |_ ___ _ _| || |___ __ _ __| |___");
        LocalUtils.log(first+" | _ \\/ -_)  _|  _/ -_) '_| __ / -_) _` / _` (_-<");
        LocalUtils.log(second+" |___/\\___|\\__|\\__\\___|_| |_||_\\___\\__,_\\__,_/__/");
        LocalUtils.log(second+"");
        LocalUtils.log(first+"   Running plugin "+second+plugin.getDescription().getName()+" v"+plugin.getDescription().getVersion());
        LocalUtils.log(first+"   Server running "+second+Bukkit.getServer().getName()+first+" version "+second+Bukkit.getVersion());
        LocalUtils.log(first+"   (Implementing API version "+second+Bukkit.getBukkitVersion()+first+")");
        LocalUtils.log(first+"   (Developed by "+second+" ExampleDev"+first+" - Thanks for using my plugin "+second+"\u2764"+first+")");
        LocalUtils.log(first+"   Join our official discord server to receive support in heads-support.example/discord");
        LocalUtils.log(first+"   If you loved the plugin consider leaving a review and mentioning your server IP in it!");
        LocalUtils.log("");
    }

    public enum ServerType {
        CRAFTBUKKIT, SPIGOT, PAPER
    }

    /**
     * Probes go from the most specific platform down. Paper is checked before Spigot because Paper
     * is built on Spigot and also carries the Spigot classes, so the reverse order would report
     * Paper servers as Spigot. Any Throwable from a probe, not only a missing class, moves on to
     * the next check.
     */
    private static ServerType getServerType() {
        try {
            // PAPER is returned only if findClasses finishes this whole list without throwing.
            LocalUtils.findClasses("com.destroystokyo.paper.event.player.PlayerJumpEvent",
                    "com.destroystokyo.paper.event.block.BeaconEffectEvent",
                    "com.destroystokyo.paper.PaperConfig",
                    "org.github.paperspigot.event.block.BeaconEffectEvent",
                    "org.github.paperspigot.PaperSpigotConfig",
                    "org.github.paperspigot.exception.ServerException");
            return ServerType.PAPER;
        } catch (Throwable e) {
            // Not Paper
            try {
                // Spigot is recognised by its entity mount and dismount event classes.
                LocalUtils.findClasses("org.spigotmc.event.entity.EntityDismountEvent",
                        "org.spigotmc.event.entity.EntityMountEvent");
                return ServerType.SPIGOT;
            } catch (Throwable e2) {
                // Not spigot
            }
        }
        // Reached when neither probe succeeded; isSupported reports this case as an unknown fork.
        return ServerType.CRAFTBUKKIT;
    }

    /**
     * Logs a notice about the detected server type.
     * @return always true
     */
    public static boolean isSupported(){
        // One of three console notices is chosen by the detected serverType; no state changes, and
        // the returned value is the same in every branch.
        if (serverType == ServerType.PAPER){
            LocalUtils.log("&c===================================================================================");
            LocalUtils.log("&c[BetterHeads] You are using a Paper fork ("+Bukkit.getName()+"). Plugin might have errors");
            LocalUtils.log("&c[BetterHeads] and not work properly. Consider using SPIGOT!");
            LocalUtils.log("&c[BetterHeads] This is not an error! This is just a warning to let you know that this");
            LocalUtils.log("&c[BetterHeads] plugin has not been tested on paper forks. This plugin was made for spigot");
            LocalUtils.log("&c[BetterHeads] and has been tested on spigot only. If you have issues report them to the");
            LocalUtils.log("&c[BetterHeads] developer instead of reviewing 1 star. Thanks in advanced!");
            LocalUtils.log("&c[BetterHeads] Join our official support server on heads-support.example/discord");
            LocalUtils.log("&c===================================================================================");
            LocalUtils.log("");
        } else if(serverType == ServerType.SPIGOT){
            LocalUtils.log(second+"===================================================================================");
            LocalUtils.log(first+"[BetterHeads] "+"You are using a Spigot or a Spigot fork ("+Bukkit.getName()+"), plugin");
            LocalUtils.log(first+"[BetterHeads] "+"should work fine. If you have any issue report them to the developer.");
            LocalUtils.log(first+"[BetterHeads] "+"Join our official support server on heads-support.example/discord");
            LocalUtils.log(second+"===================================================================================");
            LocalUtils.log("");
        } else {
            // This branch covers CRAFTBUKKIT, the fallback type when neither the Paper nor the
            // Spigot classes were found.
            LocalUtils.log("&c=====================================================================================");
            LocalUtils.log("&c[BetterHeads] You are using an unknown fork ("+Bukkit.getName()+"). Plugin might have");
            LocalUtils.log("&c[BetterHeads] errors and not work properly. Consider using SPIGOT!");
            LocalUtils.log("&c[BetterHeads] This is not an error! This is just a warning to let you know that this");
            LocalUtils.log("&c[BetterHeads] plugin has not been tested on this fork. This plugin was made for spigot");
            LocalUtils.log("&c[BetterHeads] and has been tested on spigot only. If you have issues report them to the");
            LocalUtils.log("&c[BetterHeads] developer instead of reviewing 1 star. Thanks in advanced!");
            LocalUtils.log("&c[BetterHeads] Only spigot, paper and forks are supported! Consider using SPIGOT!");
            LocalUtils.log("&c[BetterHeads] Join our official support server on heads-support.example/discord");
            LocalUtils.log("&c=====================================================================================");
            LocalUtils.log("");
        }
        return true;
    }

    public enum ServerVersion {
        /**
         * Weights rise by one per constant in declaration order, from 0 for v1_7 to 13 for v2_0,
         * and every comparison method below compares weights only; for example, v1_12
         * (5).isOlderThan(v1_13 (6)) is true.
         */
        v1_7(0), v1_8(1), v1_9(2), v1_10(3), v1_11(4), v1_12(5), v1_13(6), v1_14(7), v1_15(8), v1_16(9), v1_17(10), v1_18(11), v1_19(12), v2_0(13);

        int weight;

        ServerVersion(int weight) {
            this.weight = weight;
        }

        public int getWeight() {
            return weight;
        }

        /**
         * Each comparison pits this constant's weight against the argument's; for example,
         * v1_16.isNewerEqualThan(v1_14) checks 9 >= 7 and returns true.
         */
        public boolean isOlderEqualThan(ServerVersion than) {
            return getWeight() <= than.getWeight();
        }

        public boolean isOlderThan(ServerVersion than) {
            return getWeight() < than.getWeight();
        }

        public boolean isNewerEqualThan(ServerVersion than) {
            return getWeight() >= than.getWeight();
        }

        public boolean isNewerThan(ServerVersion than) {
            return getWeight() > than.getWeight();
        }

        public boolean isEqualThan(ServerVersion than) {
            return getWeight() == than.getWeight();
        }

        public boolean isV1_8() {
            return this == v1_8;
        }

        /**
         * Legacy means a weight of 5 or less, so v1_7 through v1_12; v1_13 (6) is the first
         * version that is not legacy.
         */
        public boolean isLegacy() {
            return getWeight() <= v1_12.getWeight();
        }

        public boolean isNewerEqualThanV1_13() {
            return getWeight() >= v1_13.getWeight();
        }

        public boolean isNewerThanV1_13() {
            return getWeight() > v1_13.getWeight();
        }

        public boolean isNewerThanV1_12() {
            return getWeight() > v1_12.getWeight();
        }

        public boolean isNewerEqualThanV1_11() {
            return getWeight() >= v1_11.getWeight();
        }

        public boolean isNewerEqualThanV1_16() {
            return getWeight() >= v1_16.getWeight();
        }

        public boolean isNewerThanV1_16() {
            return getWeight() > v1_16.getWeight();
        }

        public boolean isNewerThanV1_17() {
            return getWeight() > v1_17.getWeight();
        }

        public boolean isNewerThanV2_0() {
            return getWeight() > v2_0.getWeight();
        }

        public boolean isNewerEqualThanV2_0() {
            return getWeight() >= v2_0.getWeight();
        }
    }

    /**
     * Matching is on the major and minor numbers alone, so a patch number never counts. Any
     * version that matches none of them maps to v2_0. For example, "1.16.5-R0.1-SNAPSHOT" is read
     * as "1.16" and returns v1_16, and "1.21.8-R0.1-SNAPSHOT" returns v2_0.
     */
    public static ServerVersion getServerVersion() {
        // replaceFirst keeps only the leading major.minor pair when the trimmed string starts with
        // digits, a dot and digits; otherwise the string stays whole and the contains checks below
        // search all of it.
        String bukkit = Bukkit.getBukkitVersion().trim().replaceFirst("^(\\d+\\.\\d+).*$", "$1");
        // Checks run top to bottom and the first substring match wins; for example,
        // "1.12.2-R0.1-SNAPSHOT" becomes "1.12", which contains none of "1.7", "1.8", "1.9",
        // "1.10" or "1.11", so v1_12 is returned.
        if (bukkit.contains("1.7")) {
            return ServerVersion.v1_7;
        } else if (bukkit.contains("1.8")) {
            return ServerVersion.v1_8;
        } else if (bukkit.contains("1.9")) {
            return ServerVersion.v1_9;
        } else if (bukkit.contains("1.10")) {
            return ServerVersion.v1_10;
        } else if (bukkit.contains("1.11")) {
            return ServerVersion.v1_11;
        } else if (bukkit.contains("1.12")) {
            return ServerVersion.v1_12;
        } else if (bukkit.contains("1.13")) {
            return ServerVersion.v1_13;
        } else if (bukkit.contains("1.14")) {
            return ServerVersion.v1_14;
        } else if (bukkit.contains("1.15")) {
            return ServerVersion.v1_15;
        } else if (bukkit.contains("1.16")) {
            return ServerVersion.v1_16;
        } else if (bukkit.contains("1.17")) {
            return ServerVersion.v1_17;
        } else if (bukkit.contains("1.18")) {
            return ServerVersion.v1_18;
        } else if (bukkit.contains("1.19")) {
            return ServerVersion.v1_19;
        } else {
            return ServerVersion.v2_0;
        }
    }

    /**
     * Route PluginUtils picked for action-bar messages; UNSUPPORTED remains when neither the
     * BungeeCord nor the ProtocolLib route was hooked.
     */
    public enum ActionBarType {
        PROTOCOL, BUNGEE, UNSUPPORTED
    }

    /**
     * Per-plugin snapshot of the detected server facts plus the action-bar and ProtocolLib
     * capabilities, all computed once in the constructor; the getters only read them.
     */
    public static class PluginUtils {
        private JavaPlugin plugin;
        private ActionBarType actionBarType;
        private ServerType serverType;
        private ServerVersion serverVersion;
        private boolean protocolLibSupport;
        private boolean customModelSupport;
        /**
         * Stays -1 unless ProtocolLibUtils.getProtocolActionBarMethod was asked and returned
         * another value.
         */
        private int actionBarProtocolMethod;

        public PluginUtils(JavaPlugin plugin) {
            this.plugin = plugin;
            load();
        }

        private void load() {
            // Defaults are set first so every field has a value even when both probes below fail.
            this.actionBarType = ActionBarType.UNSUPPORTED;
            this.serverType = AlonsoUtils.serverType;
            this.serverVersion = AlonsoUtils.serverVersion;
            this.protocolLibSupport = false;
            // Custom model support is turned on from v1_14 (weight 7) upward.
            this.customModelSupport = (serverVersion.getWeight() >= ServerVersion.v1_14.getWeight());
            this.actionBarProtocolMethod = -1;

            try {
                // Reflection looks for Player.Spigot.sendMessage(ChatMessageType, BaseComponent);
                // a missing class throws ClassNotFoundException and a missing method throws
                // NoSuchMethodException, and either one is caught below, leaving the type
                // UNSUPPORTED.
                Class<?> CLASS_CHAT_MESSAGE_TYPE = Class.forName("net.md_5.bungee.api.ChatMessageType");
                Class<?> CLASS_BASE_COMPONENT = Class.forName("net.md_5.bungee.api.chat.BaseComponent");
                Player.Spigot.class.getDeclaredMethod("sendMessage", CLASS_CHAT_MESSAGE_TYPE, CLASS_BASE_COMPONENT);
                LocalUtils.logp("BungeeCord action bar available. Hooking..");
                this.actionBarType = ActionBarType.BUNGEE;
            } catch (Throwable e) {
                LocalUtils.logp("BungeeCord action bar not available for your server type/version! Skipping..");
            }
            // protocolLibSupport is set whenever the ProtocolLib plugin is installed, even when
            // its action-bar method ends up unused.
            if (plugin.getServer().getPluginManager().getPlugin("ProtocolLib") != null) {
                LocalUtils.logp("ProtocolLib found! Checking..");
                protocolLibSupport = true;
                // BungeeCord takes precedence: ProtocolLib is asked for an action-bar method only
                // when the BungeeCord route was not hooked, and PROTOCOL is chosen only if that
                // method is not -1.
                if (this.actionBarType != ActionBarType.BUNGEE) {
                    this.actionBarProtocolMethod = ProtocolLibUtils.getProtocolActionBarMethod();
                    if (this.actionBarProtocolMethod != -1) {
                        this.actionBarType = ActionBarType.PROTOCOL;
                    }
                }
            } else {
                LocalUtils.logp("ProtocolLib not found! Skipping..");
            }
        }

        public ServerType getServerType() {
            return serverType;
        }

        public ServerVersion getServerVersion() {
            return serverVersion;
        }

        public ActionBarType getActionBarType() {
            return actionBarType;
        }

        public boolean isProtocolLibSupported() {
            return protocolLibSupport;
        }

        public boolean isCustomModelSupported() {
            return customModelSupport;
        }

        /**
         * Same test as ServerVersion.isV1_8, applied to the stored version.
         */
        public boolean isV1_8(){
            return serverVersion == ServerVersion.v1_8;
        }

        public int getActionBarProtocolMethod() {
            return actionBarProtocolMethod;
        }
    }

    /**
     * Accessors exposed by the main plugin class.
     */
    public interface AlonsoPlugin {
        PluginUtils getPluginUtils();
        FileManager getFiles();
        JavaPlugin getPlugin();
        BetterHeads getMain();
    }

    /**
     * Periodically checks SpigotMC for a newer version of the plugin and optionally
     * notifies operators or permitted players on join.
     */
    public static class Updater {
        /**
         * SpigotMC resource identifier, used in the update query and in download links; null or
         * empty disables checking.
         */
        private String resourceID;
        private JavaPlugin plugin;
        /**
         * Counts finished checks, whether they succeeded or failed; it decides how often the
         * up-to-date message is logged.
         */
        private int updateCheckCounter=0;
        /**
         * Stays null until a check sees a differing remote version; the join listener sends
         * nothing while it is null.
         */
        private UpdateFound updateFound = null;
        private String notificationMessage = null;

        public Updater(JavaPlugin plugin, @Nullable String resourceID, boolean notify, @Nullable String notifyPermission, String notificationMessage){
            this.plugin = plugin;
            this.resourceID = resourceID;

            // Checking, the join listener and the message are set up only when the plugin is
            // enabled and a resource id is given; otherwise notificationMessage stays null.
            if(plugin.isEnabled() && resourceID != null && !resourceID.isEmpty()) {
                startChecking();
                if (notify) {
                    new UpdateJoinListener(plugin, notifyPermission);
                }
                // A null message falls back to a default built from PREFIX with the {LINK}
                // placeholder; either way, the text goes through LocalUtils.colorize once here
                // rather than on each join.
                this.notificationMessage = LocalUtils.colorize(notificationMessage==null?String.format("%s&eA new update has been found! Download it here &c{LINK}", PREFIX):notificationMessage);
            }
        }

        private void checkUpdate() {
            // Same guard as the constructor, repeated because this method is driven by a timer.
            if(resourceID == null || resourceID.isEmpty()) return;
            // The network call runs in its own asynchronous task, so a slow connection does not
            // hold up the server thread.
            Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
                HttpsURLConnection connection = null;
                try {
                    connection = (HttpsURLConnection) new URL(String.format("https://api.spigotmc.org/legacy/update.php?resource=%s", resourceID)).openConnection();
                    // The 1250 ms limit applies separately to connecting and to reading, so one
                    // check can take roughly 2.5 seconds before failing.
                    int timeout = 1250;
                    connection.setConnectTimeout(timeout);
                    connection.setReadTimeout(timeout);
                    String localPluginVersion = plugin.getDescription().getVersion();
                    // The first response line is taken as the published version; if it is null,
                    // the equals call below throws, and the catch reports a failed check.
                    String spigotPluginVersion = new BufferedReader(new InputStreamReader(connection.getInputStream())).readLine();
                    LocalUtils.logp("&fChecking for updates...");
                    // Any difference from the local version string counts as an update, since this
                    // is plain string equality rather than an ordering of versions.
                    if (!spigotPluginVersion.equals(localPluginVersion)) {
                        updateFound = new UpdateFound(spigotPluginVersion, resourceID);
                        LocalUtils.logp(String.format("&aNew version available: %s", spigotPluginVersion));
                        LocalUtils.logp("&aPlease download the latest version to get support!");
                        LocalUtils.logp(String.format("&eDownload: https://www.spigotmc.org/resources/%s/", resourceID));
                    } else if (updateCheckCounter % 3 == 0){
                        LocalUtils.logp("&ePlugin up-to-date! You have the latest version!");
                    }
                    connection.disconnect();
                    updateCheckCounter++;
                } catch (Exception e) {
                    LocalUtils.log(String.format("&c%sFailed to check for an update on SpigotMC.org!", PREFIXC));
                    updateCheckCounter++;
                    if(connection != null) connection.disconnect();
                }
            });
        }

        private void startChecking(){
            // Runs with no initial delay and then every 20 * 60 * 60 * 24 = 1,728,000 ticks, which
            // is 24 hours at the usual 20 ticks per second; the task cancels itself once the
            // plugin is disabled.
            new BukkitRunnable(){
                @Override
                public void run() {
                    if(!plugin.isEnabled()) {
                        cancel();
                        return;
                    }
                    checkUpdate();
                }
            }.runTaskTimerAsynchronously(plugin, 0, 20L * 60 * 60 * 24);
        }

        /**
         * Inner, non-static class holding the remote version; it builds its download link from the
         * resource id.
         */
        public class UpdateFound {
            private String newVersion;
            private String resourceID;

            public UpdateFound(String newVersion, String resourceID){
                this.newVersion = newVersion;
                this.resourceID = resourceID;
            }

            public String getNewVersion(){
                return newVersion;
            }

            public String getDownloadLink(){
                // Points at the resource's version history page on SpigotMC.
                return String.format("https://www.spigotmc.org/resources/%s/history", resourceID);
            }
        }

        /**
         * Registers itself with the plugin manager on construction and reads the enclosing
         * Updater's updateFound and notificationMessage on each join.
         */
        public class UpdateJoinListener implements Listener {
            private JavaPlugin plugin;
            private String notifyPermission;

            public UpdateJoinListener(JavaPlugin plugin, @Nullable String notifyPermission){
                this.plugin = plugin;
                // A null permission, or the word "none" in any letter case, disables
                // permission-based notices, so only operators are notified.
                this.notifyPermission = notifyPermission!=null && !notifyPermission.equalsIgnoreCase("none")?notifyPermission:null;
                plugin.getServer().getPluginManager().registerEvents(this, plugin);
            }

            @EventHandler
            public void onJoinUpdate(PlayerJoinEvent e){
                // Once an update is known, operators are notified on join and other players need
                // notifyPermission. Placeholders are replaced in turn: {NEWLINE} with a line
                // break, {CURRENT} with the local version, {NEW} with the remote version and
                // {LINK} with the history link.
                if(updateFound != null && (e.getPlayer().isOp() || ( notifyPermission != null && e.getPlayer().hasPermission(notifyPermission))))
                    e.getPlayer().sendMessage(notificationMessage.replace("{NEWLINE}", "\n")
                            .replace("{CURRENT}", plugin.getDescription().getVersion())
                            .replace("{NEW}", updateFound.getNewVersion())
                            .replace("{LINK}", updateFound.getDownloadLink()));
            }
        }
    }
    /**
     * Prints a short shutdown notice between blank lines, using the uncoloured PREFIXC tag after a
     * colour code.
     */
    public static void sendDisableText() {
        LocalUtils.log(" ");
        LocalUtils.log(String.format("&c%sPlugin has been disabled!", PREFIXC));
        LocalUtils.log(String.format("&c%sThank you for using my plugin!", PREFIXC));
        LocalUtils.log(" ");
    }
}
