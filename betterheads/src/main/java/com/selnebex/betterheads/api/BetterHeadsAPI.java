package com.selnebex.betterheads.api;

import com.selnebex.betterheads.BetterHeads;
import com.selnebex.betterheads.utils.LocalUtils;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class BetterHeadsAPI {
    /**
     * This field is read once, when the class is first initialized. The cooldown and permission
     * methods below use it, while the other methods call getInstance() on each call instead.
     */
    public static BetterHeads plugin = BetterHeads.getInstance();

    /**
     * Return a List of string for all the installed categories.
     *
     * @return List of all installed categories.
     */
    public static List<String> getCategories() {
        // This builds a new list from the values of categorySlots. Changing it does not affect the
        // plugin's map, and any category stored under more than one slot appears more than once.
        return new ArrayList<>(BetterHeads.getInstance().categorySlots.values());
    }

    /**
     * Return the ItemStack of player given his Head ID.
     *
     * @param id The heads ID.
     * @return The ItemStack of an existing head given the Head ID.
     */
    @Nullable
    public static ItemStack getHead(int id) {
        return BetterHeads.getInstance().getHeadById(id);
    }

    /**
     * Give to the player the categories GUI.
     * @param player The player to give the GUI.
     * @return true if successfully given the GUI.
     */
    public static boolean openCategories(Player player) {
        // A null or offline player gets no GUI and false is returned. Checking isOnline first
        // keeps the GUI from being opened for a player who has disconnected.
        if(player != null && player.isOnline()) {
            BetterHeads.getInstance().openCategoriesGUI(player);
            return true;
        }
        return false;
    }

    /**
     * Give to the player the heads GUI. It can either be the default heads GUI, or the
     * heads GUI for an specified category.
     *
     * @param player The player to give the GUI.
     * @param category The category to filter the heads.
     * @param page The heads GUI page.
     * @return true if successfully given the GUI.
     */
    public static boolean openHeads(Player player, String category, int page) {
        if(player != null && player.isOnline()) {
            // The result of openHeadsGUI is passed straight back, so false can also come from the
            // plugin side as well as from an offline player. The trailing true is a fixed flag
            // that API callers cannot change.
            return BetterHeads.getInstance().openHeadsGUI(player, category, page, true);
        }
        return false;
    }

    /**
     * Return a random head ItemStack.
     *
     * @return a random head ItemStack.
     */
    public static ItemStack getRandomHead() {
        return BetterHeads.getInstance().getRandomHead();
    }

    /**
     * Return a random head ItemStack searched by a specified category.
     *
     * @param category the category to filter the random head ItemStack.
     * @return a random head ItemStack filtered by category.
     */
    @Nullable
    public static ItemStack getRandomHead(String category) {
        return BetterHeads.getInstance().getRandomHead(category);
    }

    /**
     * Return the list of Head IDs of all installed heads of all categories.
     *
     * @return The list of Head IDs of all installed heads.
     */
    public static List<Integer> getHeadsIds() {
        return BetterHeads.getInstance().getHeadsIds();
    }

    /**
     * Return the list of Head IDs of all installed heads filtered by a
     * category.
     *
     * @param category The category to filter the Head IDs.
     * @return The list of Head IDs of all installed heads inside a category.
     */
    public static List<Integer> getHeadsIds(String category) {
        return BetterHeads.getInstance().getHeadsIds(category);
    }

    /**
     * Return the list of Head IDs of all installed heads searched
     * by a Skin name or Tag.
     *
     * @param search the Skin name or Tag to search for.
     * @return The list of Head IDs of all installed heads found by search.
     */
    public static List<Integer> searchHeads(String search) {
        return BetterHeads.getInstance().searchHeads(search);
    }

    /**
     * Return the list of Head IDs of all installed heads searched
     * by a Skin name or Tag.
     *
     * @param search the Skin name or Tag to search for.
     * @param includeTags whether to include or not Tags on the returned list of search.
     * @return The list of Head IDs of all installed heads found by search.
     */
    public static List<Integer> searchHeads(String search, boolean includeTags) {
        return BetterHeads.getInstance().searchHeads(search, includeTags);
    }

    /**
     * Return the list of Head IDs of all random-ly selected heads.
     *
     * @param amount The amount of selected Head IDs to return.
     * @return The list of random-ly selected Head IDs.
     */
    public static List<Integer> getRandomHeadsIds(int amount) {
        return BetterHeads.getInstance().getRandomHeadsIds(amount);
    }

    /**
     * Do a heads search for the specified player.
     *
     * @param player The player for who the search is being made.
     * @param search the Skin name or Tag to search for.
     * @param includeTags whether to include or not Tags on the returned list of search.
     * @return true if successfully made the search.
     */
    public static boolean searchHeads(Player player, String search, boolean includeTags) {
        // Unlike openCategories and openHeads, this skips the null and online check, so whatever
        // is passed goes straight to the plugin.
        return BetterHeads.getInstance().searchHeads(player, search, includeTags);
    }

    /**
     * Return the current cooldown for the specified player.
     *
     * @param player The player to search for the cooldown.
     * @return The cooldown for the player.
     */
    public static long getCooldown(Player player) {
        // This goes through the static plugin field rather than getInstance(), so it depends on
        // that field having been set when the class loaded.
        return plugin.getCooldown(player);
    }

    /**
     * Return the current cooldown on a format for the specified player.
     *
     * @param player The player to search for the cooldown.
     * @return The cooldown on a format for the player.
     */
    public static String getCooldownString(Player player) {
        return plugin.getCooldownString(player);
    }

    /**
     * Both conditions must hold. An ID that is missing from the head manager's map gives false
     * before any permission check runs.
     */
    public static boolean hasPermissionForHead(Player player, int headID) {
        // The range flag and the permission format are read from the plugin on every call, so
        // config changes picked up by the plugin apply here without caching.
        return plugin.getHeadManager().getHeads().containsKey(headID) && LocalUtils.hasPermissionForHeadID(plugin.permissionPerHeadRangeEnabled, player, plugin.permissionPerHeadFormat, headID);
    }
}
