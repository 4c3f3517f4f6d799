// Stand-in for CraftBukkit's (1.12) CraftInventoryAnvil: ingredient slots 0-1 and result slot 2, reachable as NMS inventories (host stand-in, see README).
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import net.minecraft.server.v1_12_R1.InventoryCraftResult;
import net.minecraft.server.v1_12_R1.InventorySubcontainer;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.host.HostInventory;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.InventoryHolder;

public class CraftInventoryAnvil extends HostInventory implements AnvilInventory {
    private final InventorySubcontainer ingredients = new InventorySubcontainer(this, 0, 2);
    private final InventoryCraftResult result = new InventoryCraftResult(this, 2);

    /**
     * The stub builds its own NMS inventories from the holder and title, while CraftBukkit's
     * constructor is handed the container's existing NMS inventories.
     */
    public CraftInventoryAnvil(InventoryHolder holder, String title) {
        super(holder, InventoryType.ANVIL, 3, title);
    }

    public InventorySubcontainer getIngredientsInventory() {
        return ingredients;
    }

    public InventoryCraftResult getResultInventory() {
        return result;
    }
}
