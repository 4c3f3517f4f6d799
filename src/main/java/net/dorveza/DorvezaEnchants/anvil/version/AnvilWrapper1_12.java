/*
 * Adapts the anvil wrapper to a 1.12 server by casting the Bukkit inventory and view to their
 * CraftBukkit types and working on the internal containers underneath. The read methods turn
 * internal stacks into detached Bukkit copies. setResult writes the result slot, stores the level
 * cost on the container and then sends the cost to every viewer as a window property packet.
 */
package net.dorveza.DorvezaEnchants.anvil.version;

import java.lang.reflect.Field;
import java.util.stream.Collectors;

import net.minecraft.server.v1_12_R1.ContainerAnvil;
import net.minecraft.server.v1_12_R1.InventoryCraftResult;
import net.minecraft.server.v1_12_R1.PacketPlayOutWindowData;
import net.dorveza.DorvezaCore.utility.ItemBuilder;
import net.dorveza.DorvezaEnchants.anvil.AnvilWrapper;

import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftInventoryAnvil;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftInventoryView;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftItemStack;
import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class AnvilWrapper1_12 extends AnvilWrapper {
    /**
     * These are typed copies of the base class references, so internal methods can be called
     * without casting each time; the constructor throws ClassCastException if the objects are not
     * CraftBukkit's.
     */
    private final CraftInventoryAnvil inventory;
    private final CraftInventoryView view;

    public AnvilWrapper1_12(AnvilInventory inventory, InventoryView view) {
        super(inventory, view);
        this.inventory = (CraftInventoryAnvil) inventory;
        this.view = (CraftInventoryView) view;
    }

    @Override
    public ItemStack[] getResultInventoryContents() {
        // In this version getContents returns a list; each internal stack becomes a Bukkit copy,
        // so editing the returned array never changes the anvil.
        return inventory.getResultInventory().getContents().stream()
                .map(CraftItemStack::asBukkitCopy).collect(Collectors.toList()).toArray(new ItemStack[0]);
    }

    @Override
    public ItemStack[] getIngredientsInventoryContents() {
        return inventory.getIngredientsInventory().getContents().stream()
                .map(CraftItemStack::asBukkitCopy).collect(Collectors.toList()).toArray(new ItemStack[0]);
    }

    /**
     * Writes result slot 0 twice, through getResultInventory and then through the container's "g"
     * field, both times with a copy of is that has the anvil's current rename text as its display
     * name.
     */
    @Override
    public void setResult(ItemStack is, int repairCost) {
        ItemStack clone = new ItemBuilder(is.clone()).setDisplayName(inventory.getRenameText()).build();
        inventory.getResultInventory().setItem(0, CraftItemStack.asNMSCopy(clone));
        ((ContainerAnvil) view.getHandle()).levelCost = repairCost;

        // update view
        ContainerAnvil handle = (ContainerAnvil) view.getHandle();
        try {
            // If the g field cannot be found or read, the stack trace is printed and the method
            // still goes on to send the cost packets.
            Field field = handle.getClass().getDeclaredField("g");
            field.setAccessible(true);
            InventoryCraftResult result = (InventoryCraftResult) field.get(handle);

            net.minecraft.server.v1_12_R1.ItemStack item = CraftItemStack.asNMSCopy(clone);
            result.setItem(0, item);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }

        // update cost
        for (HumanEntity entity : inventory.getViewers()) {
            ((CraftPlayer) entity).getHandle().playerConnection
                    .sendPacket(new PacketPlayOutWindowData(view.getHandle().windowId, 0, repairCost));
        }
    }
}
