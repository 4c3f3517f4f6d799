/*
 * Checks the ARMOURSMITH field on a 1.12 server with the enchanted sword in the off hand and a
 * stick in the main hand. The sneaking block click activates it and puts the off-hand sword, not
 * the gold one in slot 1, on the armour stand. After 200 ticks it sends the ended message once,
 * returns the sword and removes the stand.
 */
package net.dorveza.DorvezaEnchants;

import static net.dorveza.DorvezaEnchants.Harness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Collections;
import net.dorveza.DorvezaEnchants.enchant.common.EnchantmentManager;
import org.bukkit.*;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.*;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class ActiveEnchantmentsV112Test {
    @Test
    void armoursmithTakesTheSwordFromTheOffHandAndGivesItBack() {
        Player p = player("ActSmithOff", 1300, 64, 0);
        for (int x = 1295; x <= 1310; x++) WORLD.setBlock(x, 63, 0, Material.STONE, 0);
        p.teleport(new Location(WORLD, 1300, 64, 0, -90, 30));
        ItemStack sword = enchanted(new ItemStack(Material.DIAMOND_SWORD), EnchantmentManager.ARMOURSMITH, 1);
        p.getInventory().setItemInOffHand(sword);
        p.setItemInHand(new ItemStack(Material.STICK));
        p.getInventory().setItem(1, enchanted(new ItemStack(Material.GOLD_SWORD), EnchantmentManager.ARMOURSMITH, 1));
        p.setSneaking(true);
        // The event is built with a null item, so activation has to follow from what the player
        // holds.
        call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, null, WORLD.getBlockAt(1302, 63, 0), BlockFace.UP));
        assertEquals("ARMOURSMITH enchantment activated!", last(p));
        // The off hand is emptied while the sword sits on the stand.
        assertEquals(Material.AIR, p.getInventory().getItemInOffHand().getType());
        ArmorStand stand = (ArmorStand) WORLD.getNearbyEntities(p.getLocation(), 9, 9, 9).stream().filter(e -> e instanceof ArmorStand).findFirst().get();
        assertEquals(sword, stand.getHelmet());
        // 200 ticks is the field's full length, so by now it must have ended.
        SERVER.tick(200);
        assertEquals(1, Collections.frequency(messages(p), "§aARMOURSMITH enchantment has ended!"));
        assertTrue(Arrays.asList(p.getInventory().getContents()).contains(sword));
        assertTrue(WORLD.getNearbyEntities(p.getLocation(), 9, 9, 9).stream().noneMatch(e -> e instanceof ArmorStand));
    }
}
