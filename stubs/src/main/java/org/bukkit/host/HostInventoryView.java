// Stand-in host's inventory view (CraftBukkit's CraftInventoryView): an open inventory over the player's own (host stand-in, see README).
package org.bukkit.host;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class HostInventoryView extends InventoryView {
    private final HumanEntity player;
    private final Inventory top;
    /**
     * Kept per view in this stub; in CraftBukkit the cursor belongs to the player, so every view
     * they open shares it.
     */
    private ItemStack cursor;

    public HostInventoryView(HumanEntity player, Inventory top) {
        this.player = player;
        this.top = top;
    }

    @Override
    public Inventory getTopInventory() {
        return top;
    }

    @Override
    public Inventory getBottomInventory() {
        return player.getInventory();
    }

    @Override
    public HumanEntity getPlayer() {
        return player;
    }

    @Override
    public InventoryType getType() {
        return top.getType();
    }

    @Override
    public ItemStack getCursor() {
        return cursor;
    }

    @Override
    public void setCursor(ItemStack item) {
        cursor = item;
    }
}
