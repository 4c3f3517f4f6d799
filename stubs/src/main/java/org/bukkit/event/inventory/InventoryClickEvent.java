// Stand-in for the Bukkit API's org.bukkit.event.inventory.InventoryClickEvent (host stand-in, see README).
package org.bukkit.event.inventory;

import org.bukkit.Material;
import org.bukkit.event.HandlerList;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryInteractEvent {
    private static final HandlerList handlers = new HandlerList();

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    private final SlotType slotType;
    private final int rawSlot;
    private final ClickType click;
    private final InventoryAction action;

    /**
     * Takes no hotbar key, so Bukkit's getHotbarButton is absent here, and so are the event's own
     * isLeftClick and isRightClick.
     */
    public InventoryClickEvent(InventoryView view, SlotType type, int slot, ClickType click, InventoryAction action) {
        super(view);
        slotType = type;
        rawSlot = slot;
        this.click = click;
        this.action = action;
    }

    public SlotType getSlotType() {
        return slotType;
    }

    public ItemStack getCursor() {
        return transaction.getCursor();
    }

    public void setCursor(ItemStack stack) {
        transaction.setCursor(stack);
    }

    /** An empty slot of the window is an AIR stack; a click outside the window has none. */
    public ItemStack getCurrentItem() {
        if (slotType == SlotType.OUTSIDE) {
            return null;
        }
        ItemStack item = transaction.getItem(rawSlot);
        return item == null ? new ItemStack(Material.AIR) : item;
    }

    public void setCurrentItem(ItemStack stack) {
        if (slotType != SlotType.OUTSIDE) {
            transaction.setItem(rawSlot, stack);
        }
    }

    public Inventory getClickedInventory() {
        return rawSlot < 0 ? null : transaction.getInventory(rawSlot);
    }

    public int getSlot() {
        return transaction.convertSlot(rawSlot);
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public boolean isShiftClick() {
        return click.isShiftClick();
    }

    public ClickType getClick() {
        return click;
    }

    public InventoryAction getAction() {
        return action;
    }
}
