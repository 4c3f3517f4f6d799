/*
 * Creates its inventory once, with itself as holder, so that GuiClickListener can find this object
 * from a click and call click. Items and slot interactions go into that one inventory before or
 * after opening. The map from slot to interaction decides which clicks do anything.
 */
package net.dorveza.DorvezaCore.guis.dynamicnew;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/**
 * A GUI built in code. Clicks in it are cancelled; a click on a slot with an interaction runs it.
 */
public class DynamicGui implements InventoryHolder {

    private final Inventory inventory;
    private final Map<Integer, BiConsumer<Player, InventoryClickEvent>> interactions = new HashMap<>();

    public DynamicGui(String title, int rows) {
        // Size is rows times nine slots, e.g. 3 rows give 27.
        inventory = Bukkit.createInventory(this, rows * 9, title);
    }

    /**
     * Puts the item in the first empty slot.
     */
    public void addItem(ItemStack item) {
        inventory.setItem(inventory.firstEmpty(), item);
    }

    public void setItemInteraction(int slot, ItemStack item, BiConsumer<Player, InventoryClickEvent> interaction) {
        inventory.setItem(slot, item);
        // Replaces any earlier interaction on the same slot.
        interactions.put(slot, interaction);
    }

    public void open(Player player) {
        player.openInventory(inventory);
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    public void click(InventoryClickEvent event) {
        // Cancelled before the lookup, so items cannot be taken even from slots that have no
        // interaction.
        event.setCancelled(true);

        // Raw slots count the GUI first and then the player's own inventory, so a click below the
        // GUI finds no interaction.
        BiConsumer<Player, InventoryClickEvent> interaction = interactions.get(event.getRawSlot());

        if (interaction != null) interaction.accept((Player) event.getWhoClicked(), event);
    }

}
