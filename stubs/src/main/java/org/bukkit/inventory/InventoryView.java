// Stand-in for the Bukkit API's org.bukkit.inventory.InventoryView (host stand-in, see README).
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public abstract class InventoryView {
    public static final int OUTSIDE = -999;

    public abstract Inventory getTopInventory();

    public abstract Inventory getBottomInventory();

    public abstract HumanEntity getPlayer();

    public abstract InventoryType getType();

    public abstract ItemStack getCursor();

    public abstract void setCursor(ItemStack item);

    public String getTitle() {
        return getTopInventory().getTitle();
    }

    public Inventory getInventory(int rawSlot) {
        return rawSlot == OUTSIDE ? null : rawSlot < getTopInventory().getSize() ? getTopInventory() : getBottomInventory();
    }

    /**
     * Raw slot to the slot index of its own inventory: bottom player inventory rows first, hot bar last; in the
     * player's own (CRAFTING) view raw 5-8 are helmet to boots (39-36) and raw 45 the off hand (40).
     */
    public int convertSlot(int rawSlot) {
        int top = getTopInventory().getSize();
        if (rawSlot < top) {
            return rawSlot;
        }
        int slot = rawSlot - top;
        if (getType() == InventoryType.CRAFTING) {
            if (slot < 4) {
                return 39 - slot;
            }
            slot -= 4;
            if (slot == 36) {
                return 40;
            }
        }
        if (getBottomInventory() instanceof PlayerInventory) {
            slot = slot >= 27 ? slot - 27 : slot + 9;
        }
        return slot;
    }

    public ItemStack getItem(int rawSlot) {
        return rawSlot == OUTSIDE ? null : getInventory(rawSlot).getItem(convertSlot(rawSlot));
    }

    public void setItem(int rawSlot, ItemStack item) {
        if (rawSlot != OUTSIDE) {
            getInventory(rawSlot).setItem(convertSlot(rawSlot), item);
        }
    }
}
