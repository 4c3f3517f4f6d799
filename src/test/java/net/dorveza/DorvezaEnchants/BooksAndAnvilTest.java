/*
 * Exercises enchanted books clicked onto items or other books, with their refusal messages and
 * cancellations. It also covers both level-combining mechanics, lore rebuilt on a click, and anvil
 * combining on the 1.8 harness. Each click is built as an InventoryClickEvent on hot-bar slot 0
 * and passed through Harness.call. Results are read from the inventory, the cursor, the last chat
 * message and the last DorvezaCustomEnchantItemEvent. Settings are changed through settings.yml or
 * the plugin config and put back in finally blocks, so later tests see the defaults. The static
 * anvil helper is shared with AnvilV112Test.
 */
package net.dorveza.DorvezaEnchants;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.dorveza.DorvezaEnchants.enchant.common.EnchantmentManager;
import net.dorveza.DorvezaEnchants.events.DorvezaCustomEnchantItemEvent;
import net.dorveza.DorvezaEnchants.mechanics.Mechanics;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.host.HostEntity;
import org.bukkit.host.HostInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.Repairable;
import org.junit.jupiter.api.Test;

class BooksAndAnvilTest {
    private static final EnchantmentManager M = EnchantmentManager.getInstance();
    /**
     * Prefix placed before a custom enchantment lore line; here it is used to build lore the
     * plugin reads as its own.
     */
    private static final String MAGIC = EnchantmentManager.MAGIC;
    /**
     * When true, the class listener cancels every DorvezaCustomEnchantItemEvent, which triggers
     * the refusal message.
     */
    private static boolean cancelEnchantEvent;
    /**
     * Last DorvezaCustomEnchantItemEvent seen; it is never reset, so checks read it right after
     * the click that fired it.
     */
    private static DorvezaCustomEnchantItemEvent lastEvent;

    static {
        Harness.SERVER.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void on(DorvezaCustomEnchantItemEvent e) {
                lastEvent = e;
                e.setCancelled(cancelEnchantEvent);
            }
        }, Harness.PLUGIN);
    }

    /** Left-clicks the cursor onto hot-bar slot 0 of the player's own inventory view, holding item. */
    private static InventoryClickEvent click(Player p, ItemStack item, ItemStack cursor) {
        // Inventory slot 0 is raw slot 36 in the player's own view, and the event below targets
        // that raw slot.
        p.getInventory().setItem(0, item);
        InventoryView view = p.getOpenInventory();
        view.setCursor(cursor);
        // A LEFT click with SWAP_WITH_CURSOR is the shape a book application takes; the event is
        // returned so callers can check whether it was cancelled.
        return Harness.call(new InventoryClickEvent(view, SlotType.QUICKBAR, 36, ClickType.LEFT, InventoryAction.SWAP_WITH_CURSOR));
    }

    private static ItemStack sword(int withering) {
        ItemStack s = new ItemStack(Material.DIAMOND_SWORD);
        // A level of 0 or less gives a plain sword with no meta written.
        return withering > 0 ? Harness.enchanted(s, EnchantmentManager.WITHERING, withering) : s;
    }

    private static ItemStack book(Enchantment e, int level) {
        return M.getEnchantedBook(e, level);
    }

    private static String lore(ItemStack item) {
        // Joins the lore lines with | and strips colour, so a whole lore can be compared as one
        // string.
        return ChatColor.stripColor(String.join("|", item.getItemMeta().getLore()));
    }

    private static int stored(ItemStack book, Enchantment e) {
        return ((EnchantmentStorageMeta) book.getItemMeta()).getStoredEnchantLevel(e);
    }

    private static void settings(String path, Object value) throws Exception {
        File f = new File(Harness.PLUGIN.getDataFolder(), "settings.yml");
        YamlConfiguration y = YamlConfiguration.loadConfiguration(f);
        y.set(path, value);
        y.save(f);
        // The last-modified time is moved 5000 ms into the future, which makes the file newer than
        // any earlier write of it.
        f.setLastModified(System.currentTimeMillis() + 5000);
    }

    @Test
    void bookClickedOntoItemOrBookAppliesIt() {
        Player p = Harness.player("BookA", 0, 64, 0);
        InventoryClickEvent e = click(p, sword(0), M.getEnchantedBook(EnchantmentManager.WITHERING, 1));
        ItemStack item = p.getInventory().getItem(0);
        assertEquals(1, M.getEnchantmentLevel(item, EnchantmentManager.WITHERING));
        // The book is used up: the cursor is empty after a successful application.
        assertNull(p.getOpenInventory().getCursor());
        assertFalse(e.isCancelled());
        assertEquals("Your item was enchanted successfully!", Harness.last(p));
        // The event carries the same item instance now in slot 0, plus the custom enchantments and
        // their levels.
        assertSame(item, lastEvent.getItem());
        assertEquals(1, (int) lastEvent.getCustomEnchants().get(EnchantmentManager.WITHERING));

        click(p, item, book(Enchantment.DAMAGE_ALL, 2));
        item = p.getInventory().getItem(0);
        assertEquals(2, item.getEnchantmentLevel(Enchantment.DAMAGE_ALL));
        // Sharpness comes before Withering: vanilla lines first, then custom ones, as
        // clickRebuildsLore also shows.
        assertEquals("Sharpness 2|Withering 1", lore(item));

        // Book onto book merges, ORIGINAL: equal levels step up.
        click(p, M.getEnchantedBook(EnchantmentManager.WITHERING, 1), M.getEnchantedBook(EnchantmentManager.WITHERING, 1));
        assertEquals(2, M.getEnchantmentLevel(p.getInventory().getItem(0), EnchantmentManager.WITHERING));
        click(p, book(Enchantment.DAMAGE_ALL, 2), book(Enchantment.DAMAGE_ALL, 3));
        // Unequal levels 2 and 3 keep the higher one, 3, under ORIGINAL.
        assertEquals(3, stored(p.getInventory().getItem(0), Enchantment.DAMAGE_ALL));
    }

    @Test
    void refusedBooksKeepTheItemAndSayWhy() throws Exception {
        Player p = Harness.player("BookB", 0, 64, 0);
        // Banned names are given as one comma-separated string that includes Withering.
        settings("enchants.banned-enchants", "Leech, Withering");
        try {
            InventoryClickEvent e = click(p, sword(0), M.getEnchantedBook(EnchantmentManager.WITHERING, 1));
            assertTrue(e.isCancelled());
            assertEquals("This enchantment is currently disabled!", Harness.last(p));
            // The sword has no meta afterwards, so nothing was written to it.
            assertFalse(p.getInventory().getItem(0).hasItemMeta());
        } finally {
            settings("enchants.banned-enchants", "");
        }
        // Nothing fits boots: cancelled, book kept.
        ItemStack withering = M.getEnchantedBook(EnchantmentManager.WITHERING, 1);
        InventoryClickEvent e = click(p, new ItemStack(Material.DIAMOND_BOOTS), withering);
        assertTrue(e.isCancelled());
        // The exact same book object stays on the cursor.
        assertSame(withering, p.getOpenInventory().getCursor());
        assertEquals("That enchantment is not compatible with the item you're trying to enchant!", Harness.last(p));

        // What does not fit is dropped, the rest applied.
        ItemStack mixed = M.getEnchantedBook(EnchantmentManager.WITHERING, 1);
        Map<Enchantment, Integer> vanilla = new HashMap<>();
        vanilla.put(Enchantment.PROTECTION_ENVIRONMENTAL, 2);
        vanilla.put(Enchantment.DAMAGE_ALL, 1);
        // The Withering book also gets Protection 2 and Sharpness 1, added unsafely, which makes a
        // mixed book.
        M.enchantUnsafe(mixed, vanilla);
        click(p, sword(0), mixed);
        ItemStack item = p.getInventory().getItem(0);
        assertEquals(1, item.getEnchantmentLevel(Enchantment.DAMAGE_ALL));
        // Protection cannot go onto a sword and is dropped, while Sharpness 1 and Withering 1 are
        // applied.
        assertEquals(0, item.getEnchantmentLevel(Enchantment.PROTECTION_ENVIRONMENTAL));
        assertEquals(1, M.getEnchantmentLevel(item, EnchantmentManager.WITHERING));

        // ORIGINAL rejects stepping past the maximum, on items and on books.
        click(p, sword(2), M.getEnchantedBook(EnchantmentManager.WITHERING, 2));
        // Withering 2 with 2 would step to 3, past the maximum. The item keeps level 2 and the
        // book stays on the cursor.
        assertTrue(Harness.last(p).startsWith("You cannot combine these two items!"));
        assertEquals(2, M.getEnchantmentLevel(p.getInventory().getItem(0), EnchantmentManager.WITHERING));
        assertNotNull(p.getOpenInventory().getCursor());
        // Sharpness 5 with 5 would step to 6, past 5, and is refused in the same way.
        click(p, book(Enchantment.DAMAGE_ALL, 5), book(Enchantment.DAMAGE_ALL, 5));
        assertTrue(Harness.last(p).startsWith("You cannot combine these two items!"));

        cancelEnchantEvent = true;
        try {
            click(p, sword(0), M.getEnchantedBook(EnchantmentManager.WITHERING, 1));
            // A cancelled DorvezaCustomEnchantItemEvent produces this message instead of the
            // application.
            assertEquals("You cannot enchant that item with that enchantment.", Harness.last(p));
        } finally {
            cancelEnchantEvent = false;
        }

        // A right click is not an application.
        p.getInventory().setItem(0, sword(0));
        p.getOpenInventory().setCursor(withering);
        // The same action and slot, but a RIGHT click, which leaves the sword without Withering.
        Harness.call(new InventoryClickEvent(p.getOpenInventory(), SlotType.QUICKBAR, 36, ClickType.RIGHT, InventoryAction.SWAP_WITH_CURSOR));
        assertEquals(0, M.getEnchantmentLevel(p.getInventory().getItem(0), EnchantmentManager.WITHERING));
    }

    @Test
    void sumBooksStepItemMechanics() {
        Player p = Harness.player("BookC", 0, 64, 0);
        // Mechanics.init reads the setting again, so it runs after each change, including the
        // reset in finally.
        Harness.PLUGIN.getConfig().set("enchant-mechanics", "sum_books_step_item");
        Mechanics.init();
        try {
            click(p, sword(0), M.getEnchantedBook(EnchantmentManager.WITHERING, 2));
            // A level 2 book onto an unenchanted sword is refused.
            assertTrue(Harness.last(p).startsWith("You cannot combine these two items!"));
            click(p, sword(1), M.getEnchantedBook(EnchantmentManager.WITHERING, 2));
            // A level 2 book onto a level 1 sword gives 2.
            assertEquals(2, M.getEnchantmentLevel(p.getInventory().getItem(0), EnchantmentManager.WITHERING));
            click(p, book(Enchantment.DAMAGE_ALL, 2), book(Enchantment.DAMAGE_ALL, 3));
            // Book levels 2 and 3 add up to 5.
            assertEquals(5, stored(p.getInventory().getItem(0), Enchantment.DAMAGE_ALL));
            click(p, book(Enchantment.DAMAGE_ALL, 3), book(Enchantment.DAMAGE_ALL, 3));
            // 3 plus 3 would be 6, past Sharpness's maximum of 5, so it is refused.
            assertTrue(Harness.last(p).startsWith("You cannot combine these two items!"));
        } finally {
            Harness.PLUGIN.getConfig().set("enchant-mechanics", "ORIGINAL");
            Mechanics.init();
        }
    }

    @Test
    void clickRebuildsLore() {
        Player p = Harness.player("LoreA", 0, 64, 0);
        ItemStack item = new ItemStack(Material.DIAMOND_SWORD);
        ItemMeta meta = item.getItemMeta();
        // Other is a plain lore line; the MAGIC-prefixed line is one the plugin treats as a custom
        // enchantment.
        meta.setLore(Arrays.asList("Other", MAGIC + "Withering 1"));
        item.setItemMeta(meta);
        item.addUnsafeEnchantment(Enchantment.DURABILITY, 3);
        item.addUnsafeEnchantment(Enchantment.DAMAGE_ALL, 2);
        click(p, item, null);
        item = p.getInventory().getItem(0);
        // Vanilla enchantments become lore lines, custom lines follow, other lines are kept after
        // them, and HIDE_ENCHANTS hides the vanilla list.
        assertEquals("Sharpness 2|Unbreaking 3|Withering 1|Other", lore(item));
        assertTrue(item.getItemMeta().hasItemFlag(ItemFlag.HIDE_ENCHANTS));

        // The third argument is a fail rate: 0.25 shows as 25.0% in the lore.
        ItemStack book = M.getEnchantedBook(EnchantmentManager.WITHERING, 1, 0.25);
        meta = book.getItemMeta();
        meta.setLore(Arrays.asList("Note", meta.getLore().get(1), meta.getLore().get(2), MAGIC + "Leech 1"));
        book.setItemMeta(meta);
        click(p, book, null);
        // After the rebuild, the enchantment line comes first, then the separator and fail rate,
        // then the note.
        assertEquals("Leech 1|----------------|Failrate: 25.0%|Note", lore(p.getInventory().getItem(0)));

        // A click on an empty slot: nothing to rebuild, and no handler fails.
        java.util.List<java.util.logging.LogRecord> logged = new java.util.ArrayList<>();
        java.util.logging.Handler h = new java.util.logging.Handler() {
            @Override public void publish(java.util.logging.LogRecord r) { logged.add(r); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        Harness.PLUGIN.getLogger().addHandler(h);
        click(p, null, null);
        Harness.PLUGIN.getLogger().removeHandler(h);
        // Any record the plugin logs during the empty click fails the check, and the first
        // record's exception becomes the message.
        assertTrue(logged.isEmpty(), () -> String.valueOf(logged.get(0).getThrown()));
    }

    /** Places a in the anvil, then clicks b from the cursor into slot 1 as the server does, renames, waits a tick. */
    static ItemStack anvil(Player p, ItemStack a, ItemStack b, String rename) {
        Inventory anvil = Harness.SERVER.createInventory(null, InventoryType.ANVIL, null);
        InventoryView view = p.openInventory(anvil);
        anvil.setItem(0, a);
        view.setCursor(b);
        // The click goes through the handlers first, and b is moved into slot 1 by hand only when
        // no handler cancelled it.
        if (!Harness.call(new InventoryClickEvent(view, SlotType.CRAFTING, 1, ClickType.LEFT, InventoryAction.PLACE_ALL)).isCancelled()) {
            anvil.setItem(1, b);
            view.setCursor(null);
        }
        ((HostInventory) anvil).setRenameText(rename);
        // One tick lets the result appear in slot 2, which is read before the window closes.
        Harness.SERVER.tick(1);
        ItemStack result = anvil.getItem(2);
        p.closeInventory();
        return result;
    }

    @Test
    void anvilCombinesOnOneEight() {
        Player p = Harness.player("AnvilA", 0, 64, 0);
        ItemStack a = sword(1);
        a.setDurability((short) 1000);
        ItemStack b = sword(1);
        b.setDurability((short) 1200);
        b.addUnsafeEnchantment(Enchantment.DAMAGE_ALL, 2);
        ItemStack r = anvil(p, a, b, "Blade");
        assertEquals("Blade", r.getItemMeta().getDisplayName());
        assertEquals(2, M.getEnchantmentLevel(r, EnchantmentManager.WITHERING));
        assertEquals(2, r.getEnchantmentLevel(Enchantment.DAMAGE_ALL));
        // Uses left add up: 561 + 361 of 1561 is damage 639; two fresh swords stay undamaged.
        assertEquals(639, r.getDurability());
        assertEquals(0, anvil(p, sword(1), sword(1), null).getDurability());
        assertEquals(2, ((Repairable) r.getItemMeta()).getRepairCost());
        assertTrue(((HostEntity) p).getSentPackets().get(0).toString().endsWith("value=6}"));

        // Rejected by the mechanics: the higher level; repair costs 4 and 2 cost 12.
        a = sword(2);
        setRepairCost(a, 4);
        ItemStack book = M.getEnchantedBook(EnchantmentManager.WITHERING, 2);
        setRepairCost(book, 2);
        r = anvil(p, a, book, null);
        assertEquals(2, M.getEnchantmentLevel(r, EnchantmentManager.WITHERING));
        assertNull(r.getItemMeta().getDisplayName());
        // Index 2 is the packet from the third anvil use in this test, since each handled use has
        // sent one so far.
        assertTrue(((HostEntity) p).getSentPackets().get(2).toString().endsWith("value=12}"));

        // Different types and no book: the server's own result is left.
        r = anvil(p, sword(1), new ItemStack(Material.DIAMOND_AXE), null);
        assertEquals(1, M.getEnchantmentLevel(r, EnchantmentManager.WITHERING));
        // Still three packets, so the last use sent none and the server's result was left alone.
        assertEquals(3, ((HostEntity) p).getSentPackets().size());
    }

    private static void setRepairCost(ItemStack item, int repairCost) {
        ItemMeta m = item.getItemMeta();
        ((Repairable) m).setRepairCost(repairCost);
        item.setItemMeta(m);
    }

    @Test
    void disabledAnvilsBlockAnvilsAndTables() {
        Player p = Harness.player("AnvilB", 0, 64, 0);
        // disableAnvils is a plain field on the plugin, put back in finally.
        Harness.PLUGIN.disableAnvils = true;
        try {
            // With anvils disabled, slot 2 never gets a result.
            assertNull(anvil(p, sword(1), sword(1), null));
            InventoryView view = p.openInventory(Harness.SERVER.createInventory(null, InventoryType.ENCHANTING, null));
            // Placing into an enchanting table is cancelled as well.
            assertTrue(Harness.call(new InventoryClickEvent(view, SlotType.CRAFTING, 0, ClickType.LEFT, InventoryAction.PLACE_ALL)).isCancelled());
            p.closeInventory();
        } finally {
            Harness.PLUGIN.disableAnvils = false;
        }
    }
}
