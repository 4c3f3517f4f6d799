// Stand-in for CraftBukkit's (1.12) CraftInventoryView: a view with its NMS container (host stand-in, see README).
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import net.minecraft.server.v1_12_R1.Container;

import org.bukkit.entity.HumanEntity;
import org.bukkit.host.HostInventoryView;
import org.bukkit.inventory.Inventory;

public class CraftInventoryView extends HostInventoryView {
    private final Container container;

    public CraftInventoryView(HumanEntity player, Inventory top, Container container) {
        super(player, top);
        this.container = container;
    }

    public Container getHandle() {
        return container;
    }
}
