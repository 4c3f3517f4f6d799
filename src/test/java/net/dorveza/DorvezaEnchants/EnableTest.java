/*
 * Checks that the plugin enables with its WorldGuard flags, its three commands bound to their
 * executors, and every enchantment the manager creates. A sample of handles is looked up by name
 * in the manager's map, and each of those must also be registered with the plugin manager as an
 * event listener.
 */
package net.dorveza.DorvezaEnchants;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import net.dorveza.DorvezaEnchants.command.EnchantedBookCommand;
import net.dorveza.DorvezaEnchants.command.EnchantsCommand;
import net.dorveza.DorvezaEnchants.enchant.common.EnchantmentManager;
import net.dorveza.skycadeworldguardapi.WorldGuardAPI;

import org.junit.jupiter.api.Test;

class EnableTest {

    @Test
    void enablesWithFlagsCommandsAndEveryEnchantment() {
        assertTrue(Harness.PLUGIN.isEnabled());
        // Both custom flags must be present in WorldGuard's flag registry once the plugin is
        // enabled.
        assertNotNull(WorldGuardAPI.getFlagRegistry().get("snowball-gun-damage"));
        assertNotNull(WorldGuardAPI.getFlagRegistry().get("enchants-edit-deny"));
        assertTrue(Harness.PLUGIN.getCommand("enchants").getExecutor() instanceof EnchantsCommand);
        assertTrue(Harness.PLUGIN.getCommand("enchantedbook").getExecutor() instanceof EnchantedBookCommand);
        // Reload has no executor class of its own; the plugin handles it.
        assertEquals(Harness.PLUGIN, Harness.PLUGIN.getCommand("enchants-reload").getExecutor());
        // All 38 enchantments the manager creates are registered; the eleven below are checked by name.
        assertEquals(38, EnchantmentManager.getInstance().getAll().size());
        for (String handle : Arrays.asList("CROP_SORTER", "AUTOFEED", "HASTE", "SPEED", "LEAPING", "KILLABSORPTION",
                "ICEWIELD", "LASTDASH", "TRENCH", "HARVESTERS_LUCK", "EXPERIENCED")) {
            // Each handle is looked up in the manager's map, and the enchantment it maps to must
            // be registered with the plugin manager.
            Object enchantment = EnchantmentManager.getInstance().getAll().get(handle);
            assertNotNull(enchantment, handle);
            assertTrue(Harness.SERVER.getPluginManager().isRegistered(enchantment), handle);
        }
    }
}
