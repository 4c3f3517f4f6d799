/*
 * Drives ArmorEquipListener with built clicks in the player's own inventory view and with
 * right-clicks while armour is held. A listener registered once in a static block records each
 * ArmorEquipEvent. Two static fields link that listener to the tests: seen holds the last event,
 * and cancel decides whether the listener cancels it. Both are reset around every test. Lava
 * Waders is checked through the Fire Resistance effect it adds and removes on equip, take-off and
 * join.
 */
package net.dorveza.DorvezaEnchants;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import net.dorveza.DorvezaEnchants.enchant.common.EnchantmentManager;
import net.dorveza.DorvezaEnchants.events.ArmorEquipEvent;
import net.dorveza.DorvezaEnchants.listener.ArmorEquipListener;
import net.dorveza.DorvezaEnchants.listener.ArmorType;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** ArmorEquipListener (clicks and right-clicks in the player's own view) and Lava Waders on top of it. */
class ArmorTest {

    /**
     * Last ArmorEquipEvent delivered, or null if none fired since the last reset; tests also null
     * it by hand before a check that expects no event.
     */
    private static ArmorEquipEvent seen;
    /**
     * When true, the recording listener cancels each ArmorEquipEvent it sees, and the tests then
     * read that as a cancelled click or interact event.
     */
    private static boolean cancel;

    static {
        // Registered once for the whole class on Harness.PLUGIN, so the same listener instance
        // sees events from every test here.
        Harness.SERVER.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void on(ArmorEquipEvent e) {
                seen = e;
                e.setCancelled(cancel);
            }
        }, Harness.PLUGIN);
    }

    /**
     * Running both before and after each test keeps a cancel flag or a stale event from one test
     * reaching the next, because the recorder is static.
     */
    @BeforeEach
    @AfterEach
    void reset() {
        seen = null;
        cancel = false;
    }

    /** A click in the player's own view; raw 5-8 are helmet to boots, 9-35 storage, 36-44 hot bar. */
    private static InventoryClickEvent click(Player p, int raw, ClickType click, ItemStack cursor) {
        p.getOpenInventory().setCursor(cursor);
        // The slot type follows the raw slot: 5 to 8 give ARMOR and anything else gives CONTAINER.
        // The action is always PICKUP_ALL, and the cursor is set before the event is built so the
        // listener can read it.
        return new InventoryClickEvent(p.getOpenInventory(), raw >= 5 && raw <= 8 ? SlotType.ARMOR : SlotType.CONTAINER, raw,
                click, InventoryAction.PICKUP_ALL);
    }

    private static boolean rightClick(Player p, ItemStack held) {
        p.setItemInHand(held);
        // Returns whether the interact ended cancelled, which is how a cancelled equip shows for a
        // right-click.
        return Harness.call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, held, null, null)).isCancelled();
    }

    private static ItemStack waders(Material type) {
        return Harness.enchanted(new ItemStack(type), EnchantmentManager.LAVA_WADERS, 1);
    }

    /**
     * Duration in ticks of the first Fire Resistance effect, or null when none is active. This
     * lets checks tell the lasting Integer.MAX_VALUE effect from a timed potion.
     */
    private static Integer fireResistance(Player p) {
        return p.getActivePotionEffects().stream().filter(e -> e.getType().equals(PotionEffectType.FIRE_RESISTANCE))
                .map(PotionEffect::getDuration).findFirst().orElse(null);
    }

    @Test
    void wearingLavaWadersGivesLastingFireResistanceUntilTakenOff() {
        Player p = Harness.player("Armour1", 0, 64, 0);
        ItemStack waders = waders(Material.DIAMOND_LEGGINGS);
        // Raw slot 7 is the leggings slot, so placing the waders there fires LEGGINGS with the
        // waders as the new piece.
        assertFalse(Harness.call(click(p, 7, ClickType.LEFT, waders)).isCancelled());
        assertEquals(ArmorType.LEGGINGS, seen.getType());
        assertEquals(waders, seen.getNewArmorPiece());
        assertEquals(Integer.MAX_VALUE, (int) fireResistance(p));
        // The server moves the piece after the uncancelled click.
        p.getInventory().setLeggings(waders);
        // A click with an empty cursor on the worn leggings is a take-off: the old piece is
        // reported and the lasting effect is gone.
        assertFalse(Harness.call(click(p, 7, ClickType.LEFT, null)).isCancelled());
        assertEquals(Material.DIAMOND_LEGGINGS, seen.getOldArmorPiece().getType());
        assertNull(fireResistance(p));
    }

    @Test
    void clicksFireOnlyForArmourThatFitsItsSlot() {
        Player p = Harness.player("Armour2", 0, 64, 0);
        ItemStack helmet = new ItemStack(Material.IRON_HELMET);
        // Boots on the helmet slot, a pumpkin, a click on a storage slot, a shift-click from the crafting
        // grid (it moves into storage): no change to armour.
        Harness.call(click(p, 5, ClickType.LEFT, new ItemStack(Material.GOLD_BOOTS)));
        Harness.call(click(p, 5, ClickType.LEFT, new ItemStack(Material.PUMPKIN)));
        p.getInventory().setItem(9, helmet);
        Harness.call(click(p, 9, ClickType.LEFT, null));
        p.getOpenInventory().setItem(1, helmet);
        Harness.call(new InventoryClickEvent(p.getOpenInventory(), SlotType.CRAFTING, 1, ClickType.SHIFT_LEFT, InventoryAction.MOVE_TO_OTHER_INVENTORY));
        p.getOpenInventory().setItem(1, null);
        assertNull(seen);
        // A right click still places the cursor's boots into boot slot 8 and fires BOOTS.
        Harness.call(click(p, 8, ClickType.RIGHT, new ItemStack(Material.CHAINMAIL_BOOTS)));
        assertEquals(ArmorType.BOOTS, seen.getType());
        // Shift-clicking a piece goes on into an empty slot only; shift-clicking a worn one takes it off.
        Harness.call(click(p, 9, ClickType.SHIFT_LEFT, null));
        // Raw slot 9 is storage, so a shift-click moves the helmet into the empty helmet slot.
        assertEquals(ArmorType.HELMET, seen.getType());
        assertEquals(helmet, seen.getNewArmorPiece());
        assertNull(seen.getOldArmorPiece());
        p.getInventory().setHelmet(new ItemStack(Material.DIAMOND_HELMET));
        seen = null;
        // The helmet slot is now taken, so the same shift-click cannot equip and fires nothing.
        Harness.call(click(p, 9, ClickType.SHIFT_LEFT, null));
        assertNull(seen);
        Harness.call(click(p, 5, ClickType.SHIFT_RIGHT, null));
        assertEquals(Material.DIAMOND_HELMET, seen.getOldArmorPiece().getType());
        assertNull(seen.getNewArmorPiece());
        // Outside the player's own view there are no armour slots.
        seen = null;
        p.openInventory(Harness.SERVER.createInventory(p, InventoryType.CHEST, "Chest"));
        Harness.call(new InventoryClickEvent(p.getOpenInventory(), SlotType.CONTAINER, 27, ClickType.SHIFT_LEFT,
                InventoryAction.MOVE_TO_OTHER_INVENTORY));
        assertNull(seen);
    }

    @Test
    void cancelledEventOrBlockedMaterialStopsTheChange() {
        Player p = Harness.player("Armour3", 0, 64, 0);
        cancel = true;
        // With cancel set, the recording listener's cancellation carries through to the click
        // itself.
        assertTrue(Harness.call(click(p, 6, ClickType.LEFT, new ItemStack(Material.IRON_CHESTPLATE))).isCancelled());
        // Right-clicking boots while the boot slot is empty also fires, and the interact is
        // cancelled.
        assertTrue(rightClick(p, new ItemStack(Material.LEATHER_BOOTS)));
        assertEquals(ArmorType.BOOTS, seen.getType());
        // Right-click with the slot taken, or a left click: nothing to equip.
        seen = null;
        p.getInventory().setBoots(new ItemStack(Material.IRON_BOOTS));
        assertFalse(rightClick(p, new ItemStack(Material.LEATHER_BOOTS)));
        assertFalse(Harness.call(new PlayerInteractEvent(p, Action.LEFT_CLICK_AIR, new ItemStack(Material.IRON_HELMET), null, null)).isCancelled());
        assertNull(seen);
        cancel = false;
        // Built directly with one blocked material name and called without the event bus, so only
        // this instance's decision is observed.
        ArmorEquipListener blocking = new ArmorEquipListener(Collections.singletonList("CHAINMAIL_HELMET"));
        InventoryClickEvent on = click(p, 5, ClickType.LEFT, new ItemStack(Material.CHAINMAIL_HELMET));
        blocking.onInventoryClick(on);
        // Putting the blocked helmet on is cancelled, and no ArmorEquipEvent reaches the recorder.
        assertTrue(on.isCancelled());
        assertNull(seen);
        p.getInventory().setHelmet(new ItemStack(Material.CHAINMAIL_HELMET));
        InventoryClickEvent off = click(p, 5, ClickType.LEFT, null);
        blocking.onInventoryClick(off);
        // Taking the blocked helmet off is allowed and still fires HELMET.
        assertFalse(off.isCancelled());
        assertEquals(ArmorType.HELMET, seen.getType());
    }

    @Test
    void lavaWadersOnJoinAndTimedFireResistanceKept() {
        Player p = Harness.SERVER.addPlayer("Armour4");
        p.getInventory().setLeggings(waders(Material.GOLD_LEGGINGS));
        // The leggings are worn before the join event, so the join handling finds them and gives
        // the lasting effect.
        Harness.SERVER.join(p);
        assertEquals(Integer.MAX_VALUE, (int) fireResistance(p));
        // Joining without them clears a left-over lasting effect.
        Player q = Harness.SERVER.addPlayer("Armour5");
        q.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, Integer.MAX_VALUE, 0));
        Harness.SERVER.join(q);
        assertNull(fireResistance(q));
        // A potion's timed effect stays through joining and through Lava Waders going on and off.
        q.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, 600, 0));
        Harness.SERVER.join(q);
        Harness.call(click(q, 7, ClickType.LEFT, waders(Material.LEATHER_LEGGINGS)));
        // The 600-tick potion is still there after the waders go on, so it was not replaced by the
        // lasting effect.
        assertEquals(600, (int) fireResistance(q));
        q.getInventory().setLeggings(waders(Material.LEATHER_LEGGINGS));
        Harness.call(click(q, 7, ClickType.LEFT, null));
        assertEquals(600, (int) fireResistance(q));
    }
}
