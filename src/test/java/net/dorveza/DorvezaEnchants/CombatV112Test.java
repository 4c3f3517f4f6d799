/*
 * Checks that combat enchantments on a 1.12 server read the off hand and the worn and held slots
 * of the full inventory. It covers Volley on an off-hand bow, Pull not carrying over to a plain
 * bow, a Shackle shield kept in the off hand across death, and Seize against a Shackle helmet.
 * Players, enchanted items, shots, deaths and respawns all come from the helpers of
 * CombatEnchantmentsTest.
 */
package net.dorveza.DorvezaEnchants;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.dorveza.DorvezaEnchants.enchant.common.EnchantmentManager;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** On 1.12: the off hand and the 41-slot contents. */
class CombatV112Test {
    @Test
    void volleyFromTheOffHandBow() {
        // The main hand holds an unenchanted bow, so the three arrows can only come from the
        // Volley bow in the off hand.
        Player p = CombatEnchantmentsTest.players(1)[0];
        p.setItemInHand(new ItemStack(Material.BOW));
        p.getInventory().setItemInOffHand(CombatEnchantmentsTest.item(Material.BOW, EnchantmentManager.VOLLEY, 1));
        // The result of the shot must already be dead, and three arrows must be counted for the
        // shooter.
        assertTrue(CombatEnchantmentsTest.shoot(p).isDead());
        assertEquals(3, CombatEnchantmentsTest.arrows(p).size());
    }

    @Test
    void plainBowArrowsAfterACupidsTouchOnePullNobody() {
        Player[] p = CombatEnchantmentsTest.players(2);
        p[0].setItemInHand(CombatEnchantmentsTest.item(Material.BOW, EnchantmentManager.PULL, 1));
        // One shot is fired with the Pull bow, then a plain bow takes its place, so any pull seen
        // afterwards would have to come from the earlier Pull shot.
        CombatEnchantmentsTest.shoot(p[0]);
        p[0].setItemInHand(new ItemStack(Material.BOW));
        assertFalse(CombatEnchantmentsTest.pulled(p[0], p[1], 100));
    }

    @Test
    void shackleShieldInTheOffHandComesBackOnRespawn() {
        Player[] p = CombatEnchantmentsTest.players(2);
        ItemStack shield = CombatEnchantmentsTest.item(Material.SHIELD, EnchantmentManager.SHACKLE, 1);
        p[1].getInventory().setItemInOffHand(shield);
        // The holder dies to the other player and respawns, and the off-hand shield must come back
        // as an equal stack.
        CombatEnchantmentsTest.die(p[1], p[0]);
        CombatEnchantmentsTest.respawn(p[1]);
        assertEquals(shield, p[1].getInventory().getItemInOffHand());
    }

    @Test
    void seizeTakesAWornShackleHelmetOnce() {
        Player[] p = CombatEnchantmentsTest.players(2);
        p[0].setItemInHand(CombatEnchantmentsTest.item(Material.GOLD_AXE, EnchantmentManager.SEIZE, 1));
        ItemStack helmet = CombatEnchantmentsTest.item(Material.IRON_HELMET, EnchantmentManager.SHACKLE, 1);
        // Seize does not give the same outcome each time, so the round runs 100 times, and each
        // round puts the helmet back and clears the victim's messages so that only that round is
        // counted.
        for (int i = 0; i < 100; i++) {
            Harness.messages(p[1]).clear();
            p[1].getInventory().setHelmet(helmet);
            CombatEnchantmentsTest.die(p[1], p[0]);
            CombatEnchantmentsTest.respawn(p[1]);
            int seized = Harness.messages(p[1]).size();
            assertTrue(seized <= 1);
            // A round with no message must leave the helmet on, and a round with one message must
            // have taken it.
            assertEquals(seized == 0, helmet.equals(p[1].getInventory().getHelmet()));
        }
    }
}
