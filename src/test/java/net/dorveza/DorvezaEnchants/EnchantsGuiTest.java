/*
 * Tests the Enchants GUI opened by /enchants, whose beacon trades XP levels for a random enchanted
 * book, and a GUI described in guis.yml whose buttons enchant or generate. A listener registered
 * when the class loads records every player who fires DorvezaGenerateEnchantEvent, so the trades
 * can be checked. Settings are written to settings.yml with a later modification time each time,
 * so the plugin reads them again, and the finally blocks put cost, exclusions and config back for
 * the other tests.
 */
package net.dorveza.DorvezaEnchants;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.dorveza.DorvezaCore.guis.data.GUI;
import net.dorveza.DorvezaEnchants.enchant.common.Enchantment;
import net.dorveza.DorvezaEnchants.enchant.common.EnchantmentManager;
import net.dorveza.DorvezaEnchants.events.DorvezaGenerateEnchantEvent;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.junit.jupiter.api.Test;

/** The Enchants GUI of /enchants, its beacon, and a config GUI named "Enchants" with enchant / enchantgenerate buttons. */
class EnchantsGuiTest {

    /**
     * Shared by all tests, so each test uses its own new player to tell whether its trade fired
     * the event.
     */
    private static final List<Player> generated = new ArrayList<>();
    /**
     * n makes player names unique, and bump gives each settings write a later file time than the
     * one before.
     */
    private static int n, bump;

    static {
        // Registered once, when the class is first loaded, for all tests.
        Harness.SERVER.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void on(DorvezaGenerateEnchantEvent e) {
                generated.add(e.getPlayer());
            }
        }, Harness.PLUGIN);
    }

    private static Player player(int level) {
        Player p = Harness.player("Gui" + n++, 0, 64, 0, "dorveza.enchants.enchants");
        p.setLevel(level);
        return p;
    }

    private static Inventory top(Player p) {
        return p.getOpenInventory().getTopInventory();
    }

    private static void click(Player p, int slot) {
        // A left-click pickup on a container slot of the open view, passed through the harness so
        // the plugin's click handling runs.
        Harness.call(new InventoryClickEvent(p.getOpenInventory(), InventoryType.SlotType.CONTAINER, slot, ClickType.LEFT, InventoryAction.PICKUP_ALL));
    }

    private static List<String> lore(ItemStack item) {
        // Every item read here is expected to have lore.
        return item.getItemMeta().getLore().stream().map(ChatColor::stripColor).collect(Collectors.toList());
    }

    private static List<ItemStack> books(Player p) {
        return Arrays.stream(p.getInventory().getContents()).filter(i -> i != null && i.getType() == Material.ENCHANTED_BOOK).collect(Collectors.toList());
    }

    /** Clicks, all slots full: a book given is the world's last entity. */
    private static Material dropped(Player p, int slot) {
        // 64 * 36 = 2304 stone fill all 36 storage slots, so a book from the click cannot fit and
        // must be dropped.
        p.getInventory().addItem(new ItemStack(Material.STONE, 64 * 36));
        click(p, slot);
        Object e = Harness.WORLD.getEntities().get(Harness.WORLD.getEntities().size() - 1);
        return e instanceof org.bukkit.entity.Item ? ((org.bukkit.entity.Item) e).getItemStack().getType() : null;
    }

    /** Sets a core setting in settings.yml (null removes it); the file is re-read once its time changes. */
    private static void setting(String path, Object value) throws Exception {
        File f = new File(Harness.PLUGIN.getDataFolder(), "settings.yml");
        YamlConfiguration c = YamlConfiguration.loadConfiguration(f);
        c.set(path, value);
        c.save(f);
        // The first call sets the time 1 s ahead, the second 2 s and so on, so the time changes
        // even when two writes fall in the same second.
        f.setLastModified(System.currentTimeMillis() + 1000L * ++bump);
    }

    /** The vanilla names (and custom handles too, if asked) but the one kept, as excluded-enchants takes them. */
    private static String allBut(String kept, boolean custom) {
        // Custom handles are added only when asked, then every name except the kept one is joined
        // with ", ".
        return Stream.concat(custom ? EnchantmentManager.getInstance().getAll().keySet().stream() : Stream.empty(),
                Arrays.stream(org.bukkit.enchantments.Enchantment.values()).map(org.bukkit.enchantments.Enchantment::getName))
                .filter(s -> !s.equals(kept)).collect(Collectors.joining(", "));
    }

    @Test
    void enchantsOpensBooksByNameAndTheBeacon() {
        Player p = player(0);
        Harness.SERVER.dispatchCommand(p, "/enchants");
        // The expected books are every enchantment except VALUE and GLOW, sorted by display name
        // ignoring case.
        List<Enchantment> shown = EnchantmentManager.getInstance().getAll().values().stream()
                .filter(e -> !e.getHandle().equals("VALUE") && !e.getHandle().equals("GLOW"))
                .sorted((a, b) -> a.getName().compareToIgnoreCase(b.getName())).collect(Collectors.toList());
        Inventory gui = top(p);
        // The size is one row more than the whole rows of all enchantments: 38 enchantments give
        // 38 / 9 + 1 = 5 rows, or 45 slots.
        assertEquals((EnchantmentManager.getInstance().getAll().size() / 9 + 1) * 9, gui.getSize());
        for (int i = 0; i < shown.size(); i++) {
            // Each book shows its name at level 1, followed by its description lines without
            // colour.
            List<String> expected = new ArrayList<>(Arrays.asList(shown.get(i).getName() + " 1"));
            shown.get(i).getDescription().forEach(l -> expected.add(ChatColor.stripColor(l)));
            assertEquals(expected, lore(gui.getItem(i)));
        }
        // The slot after the last book is empty.
        assertNull(gui.getItem(shown.size()));
        // The beacon fills the last slot and shows the default cost of 60 levels.
        ItemStack beacon = gui.getItem(gui.getSize() - 1);
        assertEquals(Material.BEACON, beacon.getType());
        assertEquals(Arrays.asList("Cost: 60 XP Levels"), lore(beacon));
    }

    @Test
    void beaconTradesLevelsForARandomBook() throws Exception {
        Player p = player(70);
        Harness.SERVER.dispatchCommand(p, "/enchants");
        int beacon = top(p).getSize() - 1;
        click(p, beacon);
        // 70 levels less the points of 60 leave level 45 and 205 of its 247 points.
        assertEquals(45, p.getLevel());
        // The fraction is compared with a small tolerance because experience is a float.
        assertEquals(205f / 247, p.getExp(), 1e-4);
        assertEquals(1, books(p).size());
        assertTrue(generated.contains(p));
        assertEquals("You received an enchanted book!", Harness.last(p));
        // Level 45 is below the cost of 60, so the click only tells the player, closes the GUI
        // (the top view falls back to CRAFTING), and leaves level and books as they were.
        click(p, beacon);
        assertEquals("You don't have enough XP to trade with an enchanted book!", Harness.last(p));
        assertEquals(InventoryType.CRAFTING, top(p).getType());
        assertEquals(45, p.getLevel());
        assertEquals(1, books(p).size());
        try {
            setting("enchants.generate-cost-xp-levels", 5);
            // Every custom handle and vanilla name except WITHERING is excluded, written in lower
            // case so that case is not what decides a match.
            setting("enchants.excluded-enchants", allBut("WITHERING", true).toLowerCase());
            Player q = player(5);
            Harness.SERVER.dispatchCommand(q, "/enchants");
            // The beacon shows the cost read again from the changed settings.
            assertEquals(Arrays.asList("Cost: 5 XP Levels"), lore(top(q).getItem(top(q).getSize() - 1)));
            click(q, top(q).getSize() - 1);
            // 5 levels pay the cost of 5 and leave level 0.
            assertEquals(0, q.getLevel());
            // Withering is the only one left, and it comes at level 1.
            assertEquals(Arrays.asList("Withering 1"), lore(books(q).get(0)));
            // Without custom books only the vanilla one not excluded is left, at its start level.
            Harness.PLUGIN.getConfig().set("generate-custom-enchants", false);
            // Only vanilla names are listed this time, since custom books are turned off.
            setting("enchants.excluded-enchants", allBut("DAMAGE_ALL", false));
            q.setLevel(5);
            click(q, top(q).getSize() - 1);
            // The second book, at index 1, holds DAMAGE_ALL at level 1.
            assertEquals(1, ((EnchantmentStorageMeta) books(q).get(1).getItemMeta()).getStoredEnchantLevel(org.bukkit.enchantments.Enchantment.DAMAGE_ALL));
            q.setLevel(5);
            // With every slot full the book is dropped into the world.
            assertEquals(Material.ENCHANTED_BOOK, dropped(q, top(q).getSize() - 1));
        } finally {
            // Restores the config key and the default cost and exclusions even when an assertion
            // fails.
            Harness.PLUGIN.getConfig().set("generate-custom-enchants", null);
            setting("enchants.generate-cost-xp-levels", 60);
            setting("enchants.excluded-enchants", "");
        }
    }

    @Test
    void configGuiShowsEnchantButtonsAndTradesOnEnchantgenerate() throws Exception {
        File file = new File(Harness.PLUGIN.getDataFolder(), "guis.yml");
        // Writes a one-row GUI with four enchant buttons, valid ones for SHARPNESS 5 and WITHERING
        // 2, one without a level and one with an extra token, and a generate button in slot 8.
        Files.write(file.toPath(), ("Enchants:\n  title: '&bBooks'\n  rows: 1\n  buttons:\n"
                + "    '0': {item: BOOK, action: enchant, action-value: 'SHARPNESS 5'}\n"
                + "    '1': {item: BOOK, action: enchant, action-value: 'WITHERING 2'}\n"
                + "    '2': {item: BOOK, action: enchant, action-value: 'WITHERING'}\n"
                + "    '3': {item: BOOK, action: enchant, action-value: 'DAMAGE_ALL 3 x'}\n"
                + "    '8': {item: BEACON, action: enchantgenerate}\n").getBytes(StandardCharsets.UTF_8));
        try {
            Player p = player(61);
            assertNotNull(GUI.openGUI(p, "Enchants"));
            Inventory gui = top(p);
            // SHARPNESS is resolved to DAMAGE_ALL and stored at level 5.
            assertEquals(5, ((EnchantmentStorageMeta) gui.getItem(0).getItemMeta()).getStoredEnchantLevel(org.bukkit.enchantments.Enchantment.DAMAGE_ALL));
            List<String> withering = new ArrayList<>(Arrays.asList("Withering 2"));
            EnchantmentManager.WITHERING.getDescription().forEach(l -> withering.add(ChatColor.stripColor(l)));
            assertEquals(withering, lore(gui.getItem(1)));
            // A button with no level or with an extra token is not drawn.
            assertNull(gui.getItem(2));
            assertNull(gui.getItem(3));
            assertEquals(Material.BEACON, gui.getItem(8).getType());
            // Clicking an enchant button gives no book and sends no message.
            click(p, 1);
            click(p, 2);
            assertTrue(books(p).isEmpty());
            assertTrue(Harness.messages(p).isEmpty());
            click(p, 8);
            // From level 61 the trade takes 60 levels' worth of points, leaving exactly the points
            // between level 60 and level 61.
            assertEquals(SetExpFix.getExpToLevel(61) - SetExpFix.getExpToLevel(60), SetExpFix.getTotalExperience(p));
            assertEquals(1, books(p).size());
            assertTrue(generated.contains(p));
            assertEquals("You received an enchanted book!", Harness.last(p));
            // The GUI is closed after a trade.
            assertEquals(InventoryType.CRAFTING, top(p).getType());
            GUI.openGUI(p, "Enchants");
            // What is left is below the cost, so the second trade is refused and the GUI closes.
            click(p, 8);
            assertEquals("You don't have enough XP to trade with an enchanted book!", Harness.last(p));
            assertEquals(InventoryType.CRAFTING, top(p).getType());
            assertEquals(1, books(p).size());
            // Exactly 60 levels is enough, and with a full inventory the book is dropped.
            p.setLevel(60);
            GUI.openGUI(p, "Enchants");
            assertEquals(Material.ENCHANTED_BOOK, dropped(p, 8));
        } finally {
            // The GUI file is removed even when an assertion fails.
            file.delete();
        }
    }
}
