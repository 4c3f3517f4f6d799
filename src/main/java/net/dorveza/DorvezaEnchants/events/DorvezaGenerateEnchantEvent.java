/*
 * Plain notification carrying only the player; it holds no other data and cannot be cancelled,
 * since it does not implement Cancellable.
 */
package net.dorveza.DorvezaEnchants.events;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

/**
 * Fired after a player traded experience for a random enchanted book.
 */
public class DorvezaGenerateEnchantEvent extends PlayerEvent {

    /**
     * Shared by every instance, as Bukkit requires.
     */
    private static final HandlerList handlers = new HandlerList();

    public DorvezaGenerateEnchantEvent(Player player) {
        super(player);
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
