/*
 * Carries the player, the item the book was applied to, and a map of custom enchantments to
 * levels, and lets listeners flag it as cancelled.
 */
package net.dorveza.DorvezaEnchants.events;

import java.util.Map;

import net.dorveza.DorvezaEnchants.enchant.common.Enchantment;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Fired after a book has been applied to an item (or another book) by clicking. Cancelling it
 * only changes the message the player gets.
 */
public class DorvezaCustomEnchantItemEvent extends PlayerEvent implements Cancellable {

    /**
     * Static handler list returned by both getHandlers and getHandlerList, as Bukkit's event
     * system needs.
     */
    private static final HandlerList handlers = new HandlerList();

    private final ItemStack item;
    /**
     * Stored as passed in and handed out as the same map, not a copy, so a listener that changes
     * it changes the caller's map.
     */
    private final Map<Enchantment, Integer> customEnchants;
    private boolean cancelled;

    public DorvezaCustomEnchantItemEvent(Player player, ItemStack item, Map<Enchantment, Integer> customEnchants) {
        super(player);
        this.item = item;
        this.customEnchants = customEnchants;
    }

    public ItemStack getItem() {
        return item;
    }

    public Map<Enchantment, Integer> getCustomEnchants() {
        return customEnchants;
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
