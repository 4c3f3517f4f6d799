/*
 * Exercises the plug-in's banned-enchantment setting by rewriting settings.yml in the plug-in's
 * data folder, then firing synthetic enchanting-table, fishing, merchant-click and right-click
 * events through the harness server. Each check looks at whether the event was cancelled, what
 * message the player last got, and which enchantments or lore lines are left on the held item.
 * Each test uses its own named player. The stamp counter and the reset after each test keep one
 * test's ban value from leaking into the next. The ban value is a comma list of NAME or NAME:level
 * entries, and the tests show it tolerates spaces and lower case.
 */
package net.dorveza.DorvezaEnchants;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import net.dorveza.DorvezaEnchants.enchant.common.EnchantmentManager;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FishHook;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The banned-enchants setting (core settings.yml, enchants.banned-enchants) on tables, fishing, trades and held items. */
class ProtectionTest {

    /**
     * Counts ban() calls so that each write gets a later modification time than every earlier one;
     * it starts at zero for the class.
     */
    private static int stamp;

    /** Writes the core setting as an admin would; the file is read again once its time changes. */
    static void ban(String value) throws Exception {
        File f = new File(Harness.PLUGIN.getDataFolder(), "settings.yml");
        YamlConfiguration c = YamlConfiguration.loadConfiguration(f);
        c.set("enchants.banned-enchants", value);
        c.save(f);
        // Uses the current time rounded down to a whole second, plus ten seconds per call so far,
        // so the third call lands thirty seconds ahead. Two writes in the same second therefore
        // still get different times, which is what the method comment relies on for a reread.
        f.setLastModified((System.currentTimeMillis() / 1000 + 10 * ++stamp) * 1000);
    }

    @AfterEach
    void restore() throws Exception {
        // Runs after every test; the second test shows that an empty value bans nothing.
        ban("");
    }

    private static ItemStack item(Material type, Enchantment e, int level) {
        ItemStack item = new ItemStack(type);
        item.addUnsafeEnchantment(e, level);
        return item;
    }

    private static boolean table(Player p, Enchantment e, int level) {
        // Opens an enchanting table for the player and fires an enchant event that offers the
        // single enchantment at that level on a diamond sword. Returns whether any listener
        // cancelled it.
        Inventory table = Harness.SERVER.createInventory(p, InventoryType.ENCHANTING, "Enchant");
        return Harness.call(new EnchantItemEvent(p, p.openInventory(table), new ItemStack(Material.DIAMOND_SWORD),
                Collections.singletonMap(e, level))).isCancelled();
    }

    private static boolean fish(Player p, ItemStack caught, PlayerFishEvent.State state) {
        // The hook is spawned at the player and has the player as shooter, and the caught item is
        // dropped as an entity on the same spot, so the event is a full catch by this player.
        FishHook hook = (FishHook) Harness.WORLD.spawnEntity(p.getLocation(), EntityType.FISHING_HOOK);
        hook.setShooter(p);
        return Harness.call(new PlayerFishEvent(p, Harness.WORLD.dropItem(p.getLocation(), caught), hook, state)).isCancelled();
    }

    private static boolean fish(Player p, ItemStack caught) {
        // Defaults to CAUGHT_ENTITY, the only state the third test shows being checked.
        return fish(p, caught, PlayerFishEvent.State.CAUGHT_ENTITY);
    }

    private static boolean trade(Player p, int raw, ItemStack result) {
        // The merchant inventory has no holder. The result is put at the raw slot that the click
        // reports, so the caller picks the clicked slot; slot 2 is treated as the result and slot
        // 0 is not.
        Inventory merchant = Harness.SERVER.createInventory(null, InventoryType.MERCHANT, "Villager");
        merchant.setItem(raw, result);
        return Harness.call(new InventoryClickEvent(p.openInventory(merchant), SlotType.RESULT, raw, ClickType.LEFT,
                InventoryAction.PICKUP_ALL)).isCancelled();
    }

    private static ItemStack rightClick(Player p, ItemStack held) {
        p.setItemInHand(held);
        // The right-click is in air, with no clicked block or face. The hand is read back
        // afterwards because a listener may replace or edit the held stack.
        Harness.call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, held, null, null));
        return p.getItemInHand();
    }

    @Test
    void bannedEnchantmentsAreRefusedEverywhere() throws Exception {
        Player p = Harness.player("Banned1", 0, 64, 0);
        // Leading, trailing and inner spaces and lower case are all accepted. DAMAGE_ALL is
        // allowed up to level 3 and FIRE_ASPECT up to 1, so level 4 is refused and level 3 passes.
        ban(" DAMAGE_ALL : 3 , fire_aspect:1");
        assertTrue(table(p, Enchantment.DAMAGE_ALL, 4));
        assertFalse(table(p, Enchantment.DAMAGE_ALL, 3));
        assertTrue(fish(p, item(Material.DIAMOND_SWORD, Enchantment.DAMAGE_ALL, 4)));
        // A refused catch sends the player this message.
        assertEquals("That item is not allowed.", Harness.last(p));
        assertTrue(trade(p, 2, item(Material.IRON_SWORD, Enchantment.DAMAGE_ALL, 5)));
        assertFalse(trade(p, 2, item(Material.IRON_SWORD, Enchantment.DAMAGE_ALL, 3)));
        ItemStack sword = item(Material.DIAMOND_SWORD, Enchantment.DAMAGE_ALL, 2);
        ItemMeta m = sword.getItemMeta();
        // The test expects the right-click to strip both the vanilla enchantment and the lore line
        // that starts with the MAGIC prefix, keeping only the plain line.
        m.setLore(Arrays.asList(EnchantmentManager.MAGIC + "Sharpness 2", "Note"));
        sword.setItemMeta(m);
        sword = rightClick(p, sword);
        assertTrue(sword.getEnchantments().isEmpty());
        assertEquals(Arrays.asList("Note"), sword.getItemMeta().getLore());
    }

    @Test
    void tableBansAboveTheLimitIgnoringCaseAndZeroBansAll() throws Exception {
        Player p = Harness.player("Banned2", 0, 64, 0);
        // A bare name bans DURABILITY at every level, and the non-numeric level on LOOT_BONUS_MOBS
        // does the same. KNOCKBACK is unlisted and passes.
        ban("damage_all:3,DURABILITY,LOOT_BONUS_MOBS:x");
        assertTrue(table(p, Enchantment.DAMAGE_ALL, 4));
        assertTrue(table(p, Enchantment.DURABILITY, 1));
        assertTrue(table(p, Enchantment.LOOT_BONUS_MOBS, 1));
        assertFalse(table(p, Enchantment.KNOCKBACK, 2));
        // ban() moves the file time forward, so the plug-in rereads the now empty value and even
        // level 5 passes.
        ban("");
        assertFalse(table(p, Enchantment.DAMAGE_ALL, 5));
    }

    @Test
    void fishingAndTradesCancelOnlyAboveTheLimitWithTheMessage() throws Exception {
        Player p = Harness.player("Banned3", 0, 64, 0);
        // An unknown enchantment name in the list does not stop the DAMAGE_ALL limit from
        // applying. Level 3 is at the limit, so the catch goes through and no message is sent.
        ban("DAMAGE_ALL:3,NOT_AN_ENCHANT:0");
        assertFalse(fish(p, item(Material.DIAMOND_SWORD, Enchantment.DAMAGE_ALL, 3)));
        assertTrue(Harness.messages(p).isEmpty());
        ItemStack book = new ItemStack(Material.ENCHANTED_BOOK);
        EnchantmentStorageMeta meta = (EnchantmentStorageMeta) book.getItemMeta();
        // Stored enchantments on a book count as well, so level 4 here exceeds the limit.
        meta.addStoredEnchant(Enchantment.DAMAGE_ALL, 4, true);
        book.setItemMeta(meta);
        assertTrue(fish(p, book));
        assertEquals("That item is not allowed.", Harness.last(p));
        // Only a caught entity is checked.
        assertFalse(fish(p, book, PlayerFishEvent.State.CAUGHT_FISH));
        // Only the merchant's result slot counts.
        assertFalse(trade(p, 0, item(Material.IRON_SWORD, Enchantment.DAMAGE_ALL, 5)));
        // Clears the messages so that last() below can only see one caused by this trade.
        Harness.messages(p).clear();
        assertTrue(trade(p, 2, book.clone()));
        assertEquals("That item is not allowed.", Harness.last(p));
        // An empty result fails no handler.
        java.util.List<Object> thrown = new java.util.ArrayList<>();
        // Records the thrown value of every log record from the plug-in's logger. A record with no
        // exception would still add a null, so the expected [] means nothing was logged at all.
        Harness.PLUGIN.getLogger().setFilter(r -> thrown.add(r.getThrown()));
        assertFalse(trade(p, 2, null));
        // Removed before the assertion so that later log output is not collected.
        Harness.PLUGIN.getLogger().setFilter(null);
        assertEquals("[]", thrown.toString());
    }

    @Test
    void heldItemLosesUnfitAndBannedEnchantmentsButBooksAndSpecialItemsKeepThem() throws Exception {
        Player p = Harness.player("Banned4", 0, 64, 0);
        // KNOCKBACK is allowed up to level 5, so every level used below is under the ban. What the
        // right-clicks remove depends on the item each enchantment sits on.
        ban("KNOCKBACK:5");
        ItemStack pick = item(Material.DIAMOND_PICKAXE, Enchantment.DAMAGE_ALL, 2);
        pick.addEnchantment(Enchantment.DIG_SPEED, 3);
        Map<Enchantment, Integer> left = rightClick(p, pick).getEnchantments();
        // Sharpness is dropped from the pickaxe and Efficiency is kept.
        assertEquals(Collections.singletonMap(Enchantment.DIG_SPEED, 3), left);
        assertTrue(rightClick(p, item(Material.STICK, Enchantment.KNOCKBACK, 1)).getEnchantments().isEmpty());
        // A custom lore line that no longer fits the item goes; one that fits stays.
        ItemStack moved = Harness.enchanted(new ItemStack(Material.DIAMOND_LEGGINGS), EnchantmentManager.LAVA_WADERS, 1);
        // Changing the type after enchanting gives boots that still carry the Lava Waders lore
        // written for leggings.
        moved.setType(Material.DIAMOND_BOOTS);
        assertTrue(EnchantmentManager.getInstance().getCustomEnchants(rightClick(p, moved)).isEmpty());
        ItemStack kept = Harness.enchanted(new ItemStack(Material.GOLD_LEGGINGS), EnchantmentManager.LAVA_WADERS, 1);
        assertEquals(1, EnchantmentManager.getInstance().getEnchantmentLevel(rightClick(p, kept), EnchantmentManager.LAVA_WADERS));
        // An enchanted book keeps Knockback, and the test expects a diamond hoe to keep Infinity
        // as well.
        ItemStack book = item(Material.ENCHANTED_BOOK, Enchantment.KNOCKBACK, 2);
        assertEquals(2, rightClick(p, book).getEnchantmentLevel(Enchantment.KNOCKBACK));
        ItemStack hoe = item(Material.DIAMOND_HOE, Enchantment.ARROW_INFINITE, 1);
        assertEquals(1, rightClick(p, hoe).getEnchantmentLevel(Enchantment.ARROW_INFINITE));
        ItemStack koth = item(Material.BOW, Enchantment.ARROW_KNOCKBACK, 1);
        koth.addUnsafeEnchantment(Enchantment.KNOCKBACK, 1);
        ItemMeta m = koth.getItemMeta();
        // With this display name the bow keeps both Punch and Knockback. The same bow without a
        // name, below, keeps only Punch.
        m.setDisplayName("KOTH bow");
        koth.setItemMeta(m);
        assertEquals(2, rightClick(p, koth).getEnchantments().size());
        ItemStack plain = item(Material.BOW, Enchantment.ARROW_KNOCKBACK, 1);
        plain.addUnsafeEnchantment(Enchantment.KNOCKBACK, 1);
        assertEquals(Collections.singleton(Enchantment.ARROW_KNOCKBACK), rightClick(p, plain).getEnchantments().keySet());
    }
}
