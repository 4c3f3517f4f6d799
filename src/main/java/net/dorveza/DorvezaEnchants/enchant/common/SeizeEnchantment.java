/*
 * When a player is killed by someone holding a Seize item, each of the victim's Shackle-marked
 * stacks in the main inventory and armor slots rolls on its own at 20% to be stolen. A stolen
 * stack is cleared from the victim's inventory and taken out of the drop list. It is then dropped
 * at the death spot as a copy with its Shackle lore lines stripped, and both killer and victim get
 * a message. Running at LOW priority puts this ahead of the Shackle handler at HIGH, so a seized
 * slot is already empty when Shackle collects what to keep.
 */
package net.dorveza.DorvezaEnchants.enchant.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.dorveza.DorvezaEnchants.Messages;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class SeizeEnchantment extends BaseEnchantment {
    SeizeEnchantment() {
        super("SEIZE", "Seize", 1, 1);
    }


    /**
     * Weapons that accept Seize are the wood, stone, iron, gold and diamond tiers of both axes and
     * swords.
     */
    private static List<Material> materials = Arrays.asList(Material.DIAMOND_AXE, Material.GOLD_AXE,
            Material.IRON_AXE, Material.STONE_AXE, Material.WOOD_AXE, Material.DIAMOND_SWORD, Material.GOLD_SWORD,
            Material.IRON_SWORD, Material.STONE_SWORD, Material.WOOD_SWORD);

    @Override
    public boolean canEnchantItem(ItemStack item) {
        return materials.contains(item.getType());
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.LOW)
    public void onPlayerDeath(PlayerDeathEvent event) {
        if (event.getEntity().getKiller() == null || event.getEntity() == null) {
            return;
        }

        // Only the killer's held item is checked, so Seize counts just when it is in hand at the
        // moment of the kill.
        ItemStack itemInHand = event.getEntity().getKiller().getInventory().getItemInHand();

        if (itemInHand == null || EnchantmentManager.getInstance().getEnchantmentLevel(itemInHand, EnchantmentManager.SEIZE) <= 0) {
            return;
        }

        ItemStack[] contents = event.getEntity().getInventory().getContents();
        for (int slot = 0; slot < contents.length; slot++) {
            ItemStack item = contents[slot];
            // Each shackled stack gets its own roll. With three shackled stacks, on average 0.6
            // are taken, and all three only 0.8% of the time (0.2 cubed).
            if (item != null && EnchantmentManager.getInstance().getEnchantmentLevel(item, EnchantmentManager.SHACKLE) > 0 && ThreadLocalRandom.current().nextDouble(1) < 0.2) {
                // The copy loses its Shackle lore; the original stays unchanged so the drops list
                // still matches it. Only the rolled slot is emptied.
                ItemStack is = item.clone();
                removeCustomEnchants(is, EnchantmentManager.SHACKLE);
                // Emptying the slot matters for ordering: the Shackle handler reads this inventory
                // later, and without this it would also store the stolen item for respawn.
                event.getEntity().getInventory().setItem(slot, null);
                event.getEntity().updateInventory();
                event.getDrops().remove(item);
                event.getEntity().getLocation().getWorld().dropItemNaturally(event.getEntity().getLocation(), is);
                // The %item% placeholder becomes the material name, for example
                // DIAMOND_CHESTPLATE.
                Messages.STOLE_ITEM.msg(event.getEntity().getKiller(), "%item%", is.getType().toString());
                Messages.ITEM_STOLEN.msg(event.getEntity(), "%item%", is.getType().toString());
            }
        }

        ItemStack[] armor = event.getEntity().getInventory().getArmorContents();
        for (int slot = 0; slot < armor.length; slot++) {
            ItemStack item = armor[slot];
            if (item != null && (EnchantmentManager.getInstance().getEnchantmentLevel(item, EnchantmentManager.SHACKLE) > 0 && ThreadLocalRandom.current().nextDouble(1) < 0.2)) {
                ItemStack is = item.clone();
                removeCustomEnchants(is, EnchantmentManager.SHACKLE);
                // Only the rolled slot is nulled in the array, so writing the whole array back
                // leaves the other armor pieces in place.
                armor[slot] = null;
                event.getEntity().getInventory().setArmorContents(armor);
                event.getEntity().updateInventory();
                event.getDrops().remove(item);
                event.getEntity().getLocation().getWorld().dropItemNaturally(event.getEntity().getLocation(), is);
                Messages.STOLE_ITEM.msg(event.getEntity().getKiller(), "%item%", is.getType().toString());
                Messages.ITEM_STOLEN.msg(event.getEntity(), "%item%", is.getType().toString());
            }
        }
        event.getKeepInventory();
    }

    @SuppressWarnings("deprecation")
    private void removeCustomEnchants(ItemStack itemStack, Enchantment enchantment) {
        ItemMeta meta = itemStack.getItemMeta();
        List<String> lore = meta.getLore();
        // Matches are collected first and removed after the loop, so the list is not changed while
        // the for-each walks it.
        List<String> toRemove = new ArrayList<>();
        for (String s : lore) {
            // Only lines that begin with the MAGIC marker count as enchantment lines. Colour codes
            // are stripped before the name is matched, so a plain lore line that mentions the name
            // stays.
            if (s != null && s.startsWith(EnchantmentManager.MAGIC)) {
                String line = ChatColor.stripColor(s);
                if (line.contains(enchantment.getName())) {
                    toRemove.add(s);
                }
            }
        }
        lore.removeAll(toRemove);
        // The edited lore only takes effect once the meta is set back on the stack.
        meta.setLore(lore);
        itemStack.setItemMeta(meta);
    }

    @Override
    public List<String> getDescription() {
        return Arrays.asList(
                ChatColor.WHITE + "Killing a player has a 20% chance",
                ChatColor.WHITE + "of dropping the items they have",
                ChatColor.WHITE + "enchanted with the Shackle Enchantment.",
                ChatColor.WHITE + "",
                ChatColor.DARK_PURPLE + "Attaches to Swords, Axes.");
    }
}
