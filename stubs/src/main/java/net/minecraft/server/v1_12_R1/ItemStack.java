// Stand-in for the server internals' (NMS 1.12) ItemStack: holds a copy of a Bukkit item (host stand-in, see README).
package net.minecraft.server.v1_12_R1;

public final class ItemStack {
    public final org.bukkit.inventory.ItemStack item;

    public ItemStack(org.bukkit.inventory.ItemStack item) {
        this.item = item;
    }

    @Override
    public String toString() {
        return String.valueOf(item);
    }
}
