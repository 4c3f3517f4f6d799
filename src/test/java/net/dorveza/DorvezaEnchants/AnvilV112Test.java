/*
 * Runs the anvil flow on the 1.12 server harness and checks three cases. A Withering axe is
 * combined with a Withering book through BooksAndAnvilTest.anvil. A vanilla Sharpness book goes
 * onto a plain axe. A result is set through AnvilWrapper while rename text is typed. Each case is
 * checked for the result item, its levels and lore, and the first packet sent to the player.
 */
package net.dorveza.DorvezaEnchants;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.dorveza.DorvezaEnchants.enchant.common.EnchantmentManager;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.host.HostEntity;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class AnvilV112Test {

    @Test
    void anvilCombinesOnOneTwelve() {
        Player p = Harness.player("Anvil12", 0, 64, 0);
        ItemStack a = Harness.enchanted(new ItemStack(Material.IRON_AXE), EnchantmentManager.WITHERING, 1);
        ItemStack book = EnchantmentManager.getInstance().getEnchantedBook(EnchantmentManager.WITHERING, 1);
        ItemStack r = BooksAndAnvilTest.anvil(p, a, book, "Axe");
        assertEquals("Axe", r.getItemMeta().getDisplayName());
        // Equal levels 1 and 1 step up to 2 under the default mechanics.
        assertEquals(2, EnchantmentManager.getInstance().getEnchantmentLevel(r, EnchantmentManager.WITHERING));
        Object packet = ((HostEntity) p).getSentPackets().get(0);
        // The wrapper of the server's version sent it: net.minecraft.server.v1_12_R1 here.
        assertEquals("net.minecraft.server." + Harness.SERVER.versionPackage(), packet.getClass().getPackage().getName());
        // Only the packet text's trailing value field is checked, 6 here, as in the 1.8 case of
        // BooksAndAnvilTest.
        assertTrue(packet.toString().endsWith("value=6}"));

        r = BooksAndAnvilTest.anvil(p, new ItemStack(Material.IRON_AXE), EnchantmentManager.getInstance().getEnchantedBook(Enchantment.DAMAGE_ALL, 3), null);
        assertEquals(3, r.getEnchantmentLevel(Enchantment.DAMAGE_ALL));
        // Vanilla enchantments are written into the lore as well; colour codes are stripped before
        // comparing.
        assertEquals("Sharpness 3", org.bukkit.ChatColor.stripColor(r.getItemMeta().getLore().get(0)));

        // A result set while a rename is typed keeps the rename.
        org.bukkit.inventory.Inventory anvil = Harness.SERVER.createInventory(null, org.bukkit.event.inventory.InventoryType.ANVIL, null);
        ((org.bukkit.host.HostInventory) anvil).setRenameText("Pick");
        net.dorveza.DorvezaEnchants.anvil.AnvilWrapper.wrap((org.bukkit.inventory.AnvilInventory) anvil, p.openInventory(anvil)).setResult(new ItemStack(Material.IRON_PICKAXE), 3);
        // Slot 2 holds the set result, and it carries the typed name.
        assertEquals("Pick", anvil.getItem(2).getItemMeta().getDisplayName());
    }
}
