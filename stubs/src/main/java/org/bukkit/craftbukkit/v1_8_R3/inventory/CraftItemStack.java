// Stand-in for CraftBukkit's (1.8) CraftItemStack: Bukkit to NMS item copies (host stand-in, see README).
package org.bukkit.craftbukkit.v1_8_R3.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public final class CraftItemStack {
    private CraftItemStack() {
    }

    /** Null for no item or AIR, as the empty NMS slot. */
    public static net.minecraft.server.v1_8_R3.ItemStack asNMSCopy(ItemStack item) {
        return item == null || item.getType() == Material.AIR ? null : new net.minecraft.server.v1_8_R3.ItemStack(item.clone());
    }

    /** An AIR stack for an empty slot. */
    public static ItemStack asBukkitCopy(net.minecraft.server.v1_8_R3.ItemStack item) {
        return item == null ? new ItemStack(Material.AIR) : item.item.clone();
    }
}
