// Stand-in for the Bukkit API's org.bukkit.inventory.Inventory (host stand-in, see README).
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.List;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

/**
 * Lacks many Bukkit members, such as contains, first and removeItem.
 */
public interface Inventory extends Iterable<ItemStack> {
    int getSize();

    int getMaxStackSize();

    String getName();

    String getTitle();

    InventoryType getType();

    InventoryHolder getHolder();

    List<HumanEntity> getViewers();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    HashMap<Integer, ItemStack> addItem(ItemStack... items);

    ItemStack[] getContents();

    void setContents(ItemStack[] items);

    int firstEmpty();

    void remove(ItemStack item);

    void clear();
}
