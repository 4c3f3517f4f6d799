// Stand-in for the server internals' (NMS 1.12) InventorySubcontainer: a slot range of a host inventory (anvil ingredients) (host stand-in, see README).
package net.minecraft.server.v1_12_R1;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftItemStack;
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

    public List<ItemStack> getContents() {
        List<ItemStack> out = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            out.add(getItem(i));
        }
        return out;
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
