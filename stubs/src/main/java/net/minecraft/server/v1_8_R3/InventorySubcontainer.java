// Stand-in for the server internals' (NMS 1.8) InventorySubcontainer: a slot range of a host inventory (anvil ingredients) (host stand-in, see README).
package net.minecraft.server.v1_8_R3;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftItemStack;
import org.bukkit.inventory.Inventory;

public class InventorySubcontainer {
    private final Inventory inventory;
    private final int offset;
    private final int size;

    public InventorySubcontainer(Inventory inventory, int offset, int size) {
        this.inventory = inventory;
        this.offset = offset;
        this.size = size;
    }

    public ItemStack[] getContents() {
        List<ItemStack> out = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            out.add(getItem(i));
        }
        return out.toArray(new ItemStack[0]);
    }

    public ItemStack getItem(int index) {
        // Reads the host Bukkit inventory at offset + index, while the real class keeps its own
        // item list.
        return CraftItemStack.asNMSCopy(inventory.getItem(offset + index));
    }

    public void setItem(int index, ItemStack item) {
        inventory.setItem(offset + index, CraftItemStack.asBukkitCopy(item));
    }
}
