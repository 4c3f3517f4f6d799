// Stand-in host's inventory factory (what CraftBukkit does for createInventory/openInventory), picking the versioned anvil classes (host stand-in, see README).
package org.bukkit.host;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;

public final class HostInventories {
    private static int windowIds;

    private HostInventories() {
    }

    private static boolean v18() {
        return "v1_8_R3".equals(HostServer.current().versionPackage());
    }

    /** A chest-like inventory, or for ANVIL the server version's CraftInventoryAnvil (the 1.12 one on 1.12 and 1.13). */
    public static Inventory create(InventoryHolder holder, InventoryType type, int size, String title) {
        if (type == InventoryType.ANVIL) {
            return v18() ? new org.bukkit.craftbukkit.v1_8_R3.inventory.CraftInventoryAnvil(holder, title)
                    : new org.bukkit.craftbukkit.v1_12_R1.inventory.CraftInventoryAnvil(holder, title);
        }
        return new HostInventory(holder, type, size, title);
    }

    /**
     * A view of top (null: the player's own crafting view) over the player's inventory; the player becomes a viewer
     * of top. Anvils get the versioned CraftInventoryView whose handle is a ContainerAnvil holding the result slot.
     */
    public static InventoryView view(HumanEntity player, Inventory top) {
        if (top == null) {
            top = new HostInventory(player, InventoryType.CRAFTING, 5, "Crafting");
        }
        if (!top.getViewers().contains(player)) {
            top.getViewers().add(player);
        }
        int id = ++windowIds % 100 + 1;
        if (top instanceof org.bukkit.craftbukkit.v1_8_R3.inventory.CraftInventoryAnvil) {
            return new org.bukkit.craftbukkit.v1_8_R3.inventory.CraftInventoryView(player, top,
                    new net.minecraft.server.v1_8_R3.ContainerAnvil(id,
                            ((org.bukkit.craftbukkit.v1_8_R3.inventory.CraftInventoryAnvil) top).getResultInventory()));
        }
        if (top instanceof org.bukkit.craftbukkit.v1_12_R1.inventory.CraftInventoryAnvil) {
            return new org.bukkit.craftbukkit.v1_12_R1.inventory.CraftInventoryView(player, top,
                    new net.minecraft.server.v1_12_R1.ContainerAnvil(id,
                            ((org.bukkit.craftbukkit.v1_12_R1.inventory.CraftInventoryAnvil) top).getResultInventory()));
        }
        return new HostInventoryView(player, top);
    }
}
