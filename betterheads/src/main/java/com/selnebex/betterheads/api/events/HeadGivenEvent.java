package com.selnebex.betterheads.api.events;

import javax.annotation.Nonnull;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

/**
 * The event can be cancelled, and listeners may replace the skin name before the head is handed
 * out. Both changes are only seen by code that checks the event after it is called.
 */
public class HeadGivenEvent extends PlayerEvent implements Cancellable {

    /**
     * Bukkit looks up handlers through the static getHandlerList, so it must return the same list
     * that getHandlers returns.
     */
    private static final HandlerList HANDLERS_LIST = new HandlerList();
    private String skinName;
    private boolean cancelled = false;
    private CommandSender sender;

    public HeadGivenEvent(Player player, String skinName, CommandSender sender) {
        super(player);
        this.skinName = skinName;
        this.sender = sender;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS_LIST;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS_LIST;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * Return the CommandSender that gave the player the Head
     * @return CommandSender
     */
    @Nonnull
    public CommandSender getSender() {
        return sender;
    }

    /**
     * Return the SkinName of the Skin obtained.
     * @return String
     */
    @Nonnull
    public String getSkinName() {
        return skinName;
    }

    /**
     * Set the Skin-Name to give the Player.
     * @param skinName the new Skin-Name
     */
    public void setSkinName(@Nonnull String skinName) {
        // The @Nonnull contract for getSkinName depends on callers here never passing null, since
        // no check is done.
        this.skinName = skinName;
    }

}
