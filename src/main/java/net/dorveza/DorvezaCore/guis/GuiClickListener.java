package net.dorveza.DorvezaCore.guis;

import net.dorveza.DorvezaCore.guis.data.GUI;
import net.dorveza.DorvezaCore.guis.dynamicnew.DynamicGui;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.InventoryHolder;

/**
 * Passes clicks in an open GUI to it. Registered once by the core plug-in.
 */
public class GuiClickListener implements Listener {

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        InventoryHolder holder = event.getInventory().getHolder();

        if (holder instanceof GUI) ((GUI) holder).click(event);
        else if (holder instanceof DynamicGui) ((DynamicGui) holder).click(event);
    }

}
