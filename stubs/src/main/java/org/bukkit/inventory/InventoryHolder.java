// Stand-in for the Bukkit API's org.bukkit.inventory.InventoryHolder (host stand-in, see README).
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
