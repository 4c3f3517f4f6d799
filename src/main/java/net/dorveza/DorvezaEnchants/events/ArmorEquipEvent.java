/*
 * Carries one armour change, the slot type with the outgoing and incoming piece, for listeners to
 * inspect or cancel. ArmorEquipListener reads the cancelled flag after firing it and refuses the
 * change when it is set.
 */
package net.dorveza.DorvezaEnchants.events;

import net.dorveza.DorvezaEnchants.listener.ArmorType;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Fired before a player puts a piece of armour on or takes it off. Either piece may be null or
 * air; cancelling stops the change.
 */
public class ArmorEquipEvent extends PlayerEvent implements Cancellable {

    /**
     * One static handler list shared by every instance, returned both by getHandlers and by the
     * static getHandlerList that Bukkit's event registration looks up.
     */
    private static final HandlerList handlers = new HandlerList();

    private final ArmorType type;
    private final ItemStack oldArmorPiece;
    private final ItemStack newArmorPiece;
    /**
     * Starts false, so the change goes ahead unless a listener cancels it.
     */
    private boolean cancelled;

    public ArmorEquipEvent(Player player, ArmorType type, ItemStack oldArmorPiece, ItemStack newArmorPiece) {
        super(player);
        this.type = type;
        this.oldArmorPiece = oldArmorPiece;
        this.newArmorPiece = newArmorPiece;
    }

    public ArmorType getType() {
        return type;
    }

    public ItemStack getOldArmorPiece() {
        return oldArmorPiece;
    }

    public ItemStack getNewArmorPiece() {
        return newArmorPiece;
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
