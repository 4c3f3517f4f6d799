/*
 * Wraps one ItemStack and changes it in place. Each method copies the meta out, edits it and
 * writes it back, because getItemMeta gives a copy. build returns that same stack, so later
 * builder calls still change it.
 */
package net.dorveza.DorvezaCore.utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Fluent changes to an item; build gives the item itself.
 */
public class ItemBuilder {

    private final ItemStack item;

    public ItemBuilder(Material material) {
        this(new ItemStack(material));
    }

    public ItemBuilder(ItemStack item) {
        this.item = item;
    }

    public ItemBuilder setDisplayName(String name) {
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        item.setItemMeta(meta);
        return this;
    }

    /**
     * Appends the lines after the lore the item already has.
     */
    public ItemBuilder addToLore(String... lines) {
        ItemMeta meta = item.getItemMeta();
        // Starts a new list when the item has no lore.
        List<String> lore = meta.hasLore() ? meta.getLore() : new ArrayList<String>();
        lore.addAll(Arrays.asList(lines));
        meta.setLore(lore);
        item.setItemMeta(meta);
        return this;
    }

    public ItemStack build() {
        return item;
    }

}
