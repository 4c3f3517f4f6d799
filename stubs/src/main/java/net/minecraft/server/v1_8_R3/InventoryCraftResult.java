// Stand-in for the server internals' (NMS 1.8) InventoryCraftResult: an anvil's result slot (host stand-in, see README).
package net.minecraft.server.v1_8_R3;

import org.bukkit.inventory.Inventory;

public class InventoryCraftResult extends InventorySubcontainer {
    public InventoryCraftResult(Inventory inventory, int slot) {
        super(inventory, slot, 1);
    }
}
