/*
 * Carries the clicking player and the button. GUI.click fires it through the plugin manager after
 * its permission check and then reads isCancelled to decide whether to send the message and play
 * the sound. A listener can use getAction to tell buttons apart.
 */
package net.dorveza.DorvezaCore.guis.event;

import net.dorveza.DorvezaCore.guis.data.Button;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired when a player clicks a button with an action in a config GUI. Cancelling it skips the
 * button's message and sound.
 */
public class GUIClickEvent extends Event implements Cancellable {

    /**
     * Bukkit looks up listeners through the static getHandlerList, so both accessors return this
     * one list.
     */
    private static final HandlerList handlers = new HandlerList();
    private final Player player;
    private final Button button;
    private boolean cancelled;

    public GUIClickEvent(Player player, Button button) {
        this.player = player;
        this.button = button;
    }

    public Player getPlayer() {
        return player;
    }

    public Button getButton() {
        return button;
    }

    /**
     * Never empty when GUI fires the event, because GUI skips buttons with no action.
     */
    public String getAction() {
        return button.getAction();
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

}
