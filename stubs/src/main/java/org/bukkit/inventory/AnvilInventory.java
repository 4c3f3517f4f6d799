// Stand-in for the Bukkit API's org.bukkit.inventory.AnvilInventory (host stand-in, see README).
package org.bukkit.inventory;

public interface AnvilInventory extends Inventory {
    String getRenameText();
}
