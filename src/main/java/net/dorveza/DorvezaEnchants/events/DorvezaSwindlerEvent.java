/*
 * Reports one sale per event with its unit price, not a total, so a listener that wants the total
 * adds up the prices of the events it receives.
 */
package net.dorveza.DorvezaEnchants.events;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

/**
 * Fired once for each drop Swindler sold, with that drop's unit price.
 */
public class DorvezaSwindlerEvent extends PlayerEvent {

    private static final HandlerList handlers = new HandlerList();

    private final double price;

    public DorvezaSwindlerEvent(Player player, double price) {
        super(player);
        this.price = price;
    }

    public double getPrice() {
        return price;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
