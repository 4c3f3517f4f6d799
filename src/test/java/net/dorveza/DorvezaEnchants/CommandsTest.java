/*
 * Drives /enchants, its tab completion, /enchantedbook and /enchants-reload through the server's
 * command dispatcher, as a player or the console would send them. Each test checks the last
 * message the sender got and the resulting item, its enchantment levels and its lore with colours
 * removed. One test changes the manager's static max-level overrides by reflection and clears them
 * afterwards, because the other tests here expect the default limits.
 */
package net.dorveza.DorvezaEnchants;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.dorveza.DorvezaEnchants.enchant.common.EnchantmentManager;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.junit.jupiter.api.Test;

/** /enchants, its tab completion, /enchantedbook and /enchants-reload, typed as the server delivers them. */
class CommandsTest {

    /**
     * USE lets a player run /enchants, and APPLY is also needed to apply an enchantment and to get
     * completions.
     */
    private static final String APPLY = "dorveza.enchants.apply-enchants", USE = "dorveza.enchants.enchants";
    /**
     * Counter that gives each player a new name (Cmd0, Cmd1, ...), so no two tests share a player.
     */
    private static int n;

    private static Player player(ItemStack hand, String... permissions) {
        Player p = Harness.player("Cmd" + n++, 0, 64, 0, permissions);
        p.setItemInHand(hand);
        return p;
    }

    /** Runs the command as the player and gives what it was told, colours stripped. */
    private static String run(Player p, String line) {
        Harness.SERVER.dispatchCommand(p, line);
        return Harness.last(p);
    }

    private static List<String> lore(ItemStack item) {
        // The lore lines are joined with "|", stripped of colour in one pass and split again, so
        // two coloured lines come back as "Sharpness 5" and "Withering 2". An item with no lore
        // gives an empty list.
        return item.getItemMeta().hasLore() ? Arrays.asList(ChatColor.stripColor(String.join("|", item.getItemMeta().getLore())).split("\\|")) : Collections.emptyList();
    }

    @Test
    void enchantsEnchantsTheHeldItem() {
        Player p = player(new ItemStack(Material.DIAMOND_SWORD), USE, APPLY);
        assertEquals("Done!", run(p, "/enchants withering 2"));
        assertEquals("Done!", run(p, "/enchants DAMAGE_ALL 5"));
        // Withering is custom and is read through the manager, while Sharpness is a real item
        // enchantment.
        assertEquals(2, EnchantmentManager.getInstance().getEnchantmentLevel(p.getItemInHand(), EnchantmentManager.WITHERING));
        assertEquals(5, p.getItemInHand().getEnchantmentLevel(Enchantment.DAMAGE_ALL));
        // Sharpness comes before Withering in the lore even though Withering was applied first.
        assertEquals(Arrays.asList("Sharpness 5", "Withering 2"), lore(p.getItemInHand()));
        p.setItemInHand(new ItemStack(Material.IRON_PICKAXE));
        // A new pickaxe gets lore only for what is applied to it.
        assertEquals("Done!", run(p, "/enchants TRENCH 1"));
        assertEquals(Collections.singletonList("Trench 1"), lore(p.getItemInHand()));
    }

    @Test
    void enchantsChecksRangeAndItemUnlessUnsafe() {
        Player p = player(new ItemStack(Material.DIAMOND_SWORD), USE, APPLY);
        // A level out of range is reported with the bounds of that enchantment, for example 1 to 5
        // for DAMAGE_ALL and 1 to 1 for TRENCH.
        assertEquals("Invalid level! Must be between 1 and 5.", run(p, "/enchants DAMAGE_ALL 6"));
        assertEquals("Invalid level! Must be between 1 and 1.", run(p, "/enchants TRENCH 0"));
        // Vanilla and custom enchantments are both refused on an item that does not fit them, and
        // the refusals add no lore.
        assertEquals("This enchantment cannot be applied to this item! (-u to override)", run(p, "/enchants DIG_SPEED 2"));
        assertEquals("This enchantment cannot be applied to this item! (-u to override)", run(p, "/enchants TRENCH 1"));
        assertTrue(lore(p.getItemInHand()).isEmpty());
        // With -u both the level check and the item check are skipped.
        assertEquals("Done!", run(p, "/enchants DAMAGE_ALL 6 -u"));
        assertEquals("Done!", run(p, "/enchants DIG_SPEED 2 -u"));
        assertEquals("Done!", run(p, "/enchants TRENCH 3 -u"));
        assertEquals(6, p.getItemInHand().getEnchantmentLevel(Enchantment.DAMAGE_ALL));
        // Compared as sets, so only the entries count and not their order.
        assertEquals(new java.util.HashSet<>(Arrays.asList("Efficiency 2", "Sharpness 6", "Trench 3")), new java.util.HashSet<>(lore(p.getItemInHand())));
    }

    @Test
    @SuppressWarnings("unchecked")
    void maxLevelOverridesPerNameAndAllForVanilla() throws Exception {
        // The static override map is reached by reflection, so whatever is put into it is seen by
        // every later command until it is cleared.
        Field f = EnchantmentManager.class.getDeclaredField("overrideMaxLevels");
        f.setAccessible(true);
        Map<String, Integer> overrides = (Map<String, Integer>) f.get(null);
        // "ALL" raises every vanilla limit to 10, DIG_SPEED gets its own limit of 6, and Withering
        // is given 4 under its name.
        overrides.put("ALL", 10);
        overrides.put("DIG_SPEED", 6);
        overrides.put(EnchantmentManager.WITHERING.getName(), 4);
        try {
            Player p = player(new ItemStack(Material.DIAMOND_PICKAXE), USE, APPLY);
            assertEquals("Done!", run(p, "/enchants DURABILITY 10"));
            assertEquals(10, p.getItemInHand().getEnchantmentLevel(Enchantment.DURABILITY));
            // The named limit of 6 beats ALL's 10 for DIG_SPEED.
            assertEquals("Invalid level! Must be between 1 and 6.", run(p, "/enchants DIG_SPEED 7"));
            // TRENCH keeps its limit of 1, so ALL does not reach this custom enchantment.
            assertEquals("Invalid level! Must be between 1 and 1.", run(p, "/enchants TRENCH 2"));
            p.setItemInHand(new ItemStack(Material.DIAMOND_SWORD));
            assertEquals("Done!", run(p, "/enchants WITHERING 4"));
            assertEquals(4, EnchantmentManager.getInstance().getEnchantmentLevel(p.getItemInHand(), EnchantmentManager.WITHERING));
        } finally {
            // The overrides are cleared even when an assertion fails, because the map is static
            // and would leak into other tests.
            overrides.clear();
        }
    }

    @Test
    void enchantsErrors() {
        ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);
        // A player with no permission is refused, and so is a player who has USE but lacks APPLY.
        assertEquals("You do not have permission to do that!", run(player(sword), "/enchants"));
        assertEquals("You do not have permission to do that!", run(player(sword, USE), "/enchants WITHERING 1"));
        // The console sends the command without the leading slash and is told that only players
        // may use it.
        Harness.SERVER.dispatchCommand(Harness.SERVER.getConsoleSender(), "enchants WITHERING 1");
        List<String> console = Harness.SERVER.getConsoleSender().getMessages();
        assertEquals("Only players can do that!", ChatColor.stripColor(console.get(console.size() - 1)));
        Player p = player(sword, USE, APPLY);
        // A missing level gives the usage line, which names /enchant.
        assertEquals("Usage: /enchant <enchantment> <level>", run(p, "/enchants WITHERING"));
        assertEquals("Enchantment not found!", run(p, "/enchants NOPE 1"));
        assertEquals("Invalid level!", run(p, "/enchants WITHERING x"));
        // None of the failed commands leaves lore on the sword.
        assertFalse(p.getItemInHand().hasItemMeta() && p.getItemInHand().getItemMeta().hasLore());
    }

    @Test
    void tabCompletesHandlesAndVanillaNamesSorted() {
        Player p = player(null, APPLY);
        // The first argument matches custom handles and vanilla names case-insensitively and lists
        // them sorted, which puts FROSTWALKER before FROST_WALKER.
        assertEquals(Arrays.asList("FROSTWALKER", "FROST_WALKER"), Harness.SERVER.tabComplete(p, "/enchants fr"));
        assertEquals(Arrays.asList("DAMAGE_ALL", "DAMAGE_ARTHROPODS", "DAMAGE_UNDEAD", "DEPTH_STRIDER", "DIG_SPEED", "DURABILITY"),
                Harness.SERVER.tabComplete(p, "/enchants d"));
        // Names are also completed in the third argument position.
        assertEquals(Collections.singletonList("WITHERING"), Harness.SERVER.tabComplete(p, "/enchants x 1 wit"));
        // Without APPLY nothing is offered.
        assertTrue(Harness.SERVER.tabComplete(player(null, USE), "/enchants wit").isEmpty());
    }

    @Test
    void enchantedBookGivesCustomAndVanillaBooks() {
        Player target = player(null);
        Player admin = player(null, "dorveza.enchants.admin");
        // The arguments are target, enchantment, level and failrate.
        assertEquals("Done!", run(admin, "/enchantedbook " + target.getName() + " WITHERING 2 25"));
        assertEquals("Done!", run(admin, "/enchantedbook " + target.getName() + " DAMAGE_ALL 3 12.5"));
        assertEquals("You received an enchanted book!", Harness.last(target));
        // The two books land in the target's first two inventory slots.
        ItemStack custom = target.getInventory().getItem(0), vanilla = target.getInventory().getItem(1);
        // The lore ends with a separator line and the failrate shown with one decimal, so 25
        // becomes "25.0%".
        assertEquals(Arrays.asList("Withering 2", "----------------", "Failrate: 25.0%"), lore(custom));
        assertEquals(Arrays.asList("Sharpness 3", "----------------", "Failrate: 12.5%"), lore(vanilla));
        // The vanilla book keeps Sharpness as a stored enchantment as well as in its lore.
        assertEquals(3, ((EnchantmentStorageMeta) vanilla.getItemMeta()).getStoredEnchantLevel(Enchantment.DAMAGE_ALL));
    }

    @Test
    void enchantedBookErrors() {
        Player admin = player(null, "dorveza.enchants.admin");
        String to = "/enchantedbook " + admin.getName() + " ";
        assertEquals("Usage: /enchantedbook <player> <enchantment> <level>", run(admin, to + "WITHERING"));
        assertEquals("Enchantment not found!", run(admin, to + "NOPE 1"));
        assertEquals("Invalid level!", run(admin, to + "WITHERING two"));
        // Level bounds come from the enchantment, 1 to 2 for Withering and 1 to 5 for DAMAGE_ALL.
        assertEquals("Invalid level! Must be between 1 and 2.", run(admin, to + "WITHERING 3"));
        assertEquals("Invalid level! Must be between 1 and 5.", run(admin, to + "DAMAGE_ALL 0"));
        // A failrate that is not a number, or that lies above 100 or below 0, is refused.
        assertEquals("Invalid failrate!", run(admin, to + "WITHERING 1 abc"));
        assertEquals("Invalid failrate!", run(admin, to + "WITHERING 1 100.5"));
        assertEquals("Invalid failrate!", run(admin, to + "DAMAGE_ALL 1 -1"));
        // No failed command may put anything in the inventory.
        assertTrue(Arrays.stream(admin.getInventory().getContents()).allMatch(i -> i == null || i.getType() == Material.AIR));
    }

    @Test
    void reloadNeedsAdmin() {
        // Reload needs the admin node, and USE with APPLY is not enough.
        assertEquals("Done!", run(player(null, "dorveza.enchants.admin"), "/enchants-reload"));
        assertEquals("Insufficient permissions!", run(player(null, USE, APPLY), "/enchants-reload"));
    }
}
