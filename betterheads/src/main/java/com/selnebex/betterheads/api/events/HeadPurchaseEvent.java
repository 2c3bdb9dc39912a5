/*
 * A cancellable Bukkit player event carrying a head item, its numeric id, its texture string and
 * whether it is free; all are set once in the constructor and only read afterwards.
 */
package com.selnebex.betterheads.api.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.inventory.ItemStack;

public class HeadPurchaseEvent extends PlayerEvent implements Cancellable {
    /**
     * One handler list shared by every instance; Bukkit reads it through the static
     * getHandlerList, so both methods return this same object.
     */
    private static final HandlerList HANDLERS_LIST = new HandlerList();
    private ItemStack headItem;
    private int headID;
    private String texture;
    /**
     * cancelled starts false and changes only through setCancelled.
     */
    private boolean free,cancelled=false;
    public HeadPurchaseEvent(Player player,ItemStack headItem,int headID,String texture,boolean free) {
        super(player);
        this.headItem = headItem;
        this.headID = headID;
        this.texture = texture;
        this.free = free;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS_LIST;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS_LIST;
    }

    public boolean isCancelled() {return cancelled;}

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public ItemStack getHeadItem() {return headItem;}

    public int getHeadID() {
        return headID;
    }

    public String getTexture() {
        return texture;
    }

    public boolean isFree() {
        return free;
    }
}
