/*
 * Static entry points that forward each call to the running plugin instance from
 * BetterHeads.getInstance(), so they work only while that instance exists. The open methods first
 * reject a null or offline player and return false; the rest pass results straight through.
 */
package com.selnebex.betterheads.api;

import com.selnebex.betterheads.BetterHeads;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class BetterHeadsAPI {
    /**
     * Returns a fresh list built from the values of categorySlots, so callers may change it
     * without touching the plugin's map; the keys are not included.
     */
    public static List<String> getCategories(){
        return new ArrayList<>(BetterHeads.getInstance().categorySlots.values());
    }
    @Nullable
    public static ItemStack getHead(int id) {return BetterHeads.getInstance().getHeadById(id);}
    public static boolean openCategories(Player player) {
        if(player == null || !player.isOnline()) return false;
        BetterHeads.getInstance().openCategoriesGUI(player);
        return true;
    }
    /**
     * Returns false for a null or offline player; otherwise returns the result of openHeadsGUI,
     * called with its last argument fixed to true.
     */
    public static boolean openHeads(Player player,String category,int page) {
        if(player == null || !player.isOnline()) return false;
        return BetterHeads.getInstance().openHeadsGUI(player,category,page,true);
    }
    public static ItemStack getRandomHead() {
        return BetterHeads.getInstance().getRandomHead();
    }
    @Nullable
    public static ItemStack getRandomHead(String category) {
        return BetterHeads.getInstance().getRandomHead(category);
    }

    public static List<Integer> getHeadsIds(){
        return BetterHeads.getInstance().getHeadsIds();
    }

    public static List<Integer> getHeadsIds(String category){
        return BetterHeads.getInstance().getHeadsIds(category);
    }

    public static List<Integer> searchHeads(String search){
        return BetterHeads.getInstance().searchHeads(search);
    }

    public static List<Integer> searchHeads(String search,boolean includeTags){
        return BetterHeads.getInstance().searchHeads(search,includeTags);
    }

    public static List<Integer> getRandomHeadsIds(int amount){
        return BetterHeads.getInstance().getRandomHeadsIds(amount);
    }

    public static boolean searchHeads(Player player, String search,boolean includeTags){
        return BetterHeads.getInstance().searchHeads(player,search,includeTags);
    }
}
