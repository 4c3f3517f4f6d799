package net.dorveza.DorvezaCore.utility.command;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class InventoryUtil {

    /**
     * What does not fit in the player's inventory is dropped at their feet.
     */
    public static void giveItems(Player player, ItemStack... items) {
        for (ItemStack leftover : player.getInventory().addItem(items).values()) {
            player.getWorld().dropItem(player.getLocation(), leftover);
        }
    }

}
