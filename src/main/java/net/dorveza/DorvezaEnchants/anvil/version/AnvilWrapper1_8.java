/*
 * Adapts the anvil wrapper to a 1.8 server through CraftBukkit casts and internal containers, as
 * the 1.12 variant does. Here the contents come back as arrays, the cost is stored in the
 * container's field a, and the result item keeps its own name instead of taking the anvil's rename
 * text. After writing the slot and the cost, setResult pushes the cost to viewers as a window
 * property packet.
 */
package net.dorveza.DorvezaEnchants.anvil.version;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.stream.Collectors;

import net.minecraft.server.v1_8_R3.ContainerAnvil;
import net.minecraft.server.v1_8_R3.InventoryCraftResult;
import net.minecraft.server.v1_8_R3.PacketPlayOutWindowData;
import net.dorveza.DorvezaEnchants.anvil.AnvilWrapper;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftInventoryAnvil;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftInventoryView;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftItemStack;
import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class AnvilWrapper1_8 extends AnvilWrapper {
    private final CraftInventoryAnvil inventory;
    private final CraftInventoryView view;

    public AnvilWrapper1_8(AnvilInventory inventory, InventoryView view) {
        super(inventory, view);
        this.inventory = (CraftInventoryAnvil) inventory;
        this.view = (CraftInventoryView) view;
    }

    @Override
    public ItemStack[] getResultInventoryContents() {
        // In this version getContents returns an array, so it is streamed with Arrays.stream; each
        // stack is copied, which keeps the anvil unaffected by changes to the result.
        return Arrays.stream(inventory.getResultInventory().getContents())
                .map(CraftItemStack::asBukkitCopy).collect(Collectors.toList()).toArray(new ItemStack[0]);
    }

    @Override
    public ItemStack[] getIngredientsInventoryContents() {
        return Arrays.stream(inventory.getIngredientsInventory().getContents())
                .map(CraftItemStack::asBukkitCopy).collect(Collectors.toList()).toArray(new ItemStack[0]);
    }

    @Override
    public void setResult(ItemStack is, int repairCost) {
        // The caller's stack is cloned before conversion, so the item passed in is never placed in
        // the slot itself.
        inventory.getResultInventory().setItem(0, CraftItemStack.asNMSCopy(is.clone()));
        ((ContainerAnvil) view.getHandle()).a = repairCost;

        // update view
        ContainerAnvil handle = (ContainerAnvil) view.getHandle();
        try {
            // The result slot is written a second time through the reflected g field; if the
            // lookup fails, the trace is printed and the cost packets are still sent.
            Field field = handle.getClass().getDeclaredField("g");
            field.setAccessible(true);
            InventoryCraftResult result = (InventoryCraftResult) field.get(handle);

            net.minecraft.server.v1_8_R3.ItemStack item = CraftItemStack.asNMSCopy(is.clone());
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
