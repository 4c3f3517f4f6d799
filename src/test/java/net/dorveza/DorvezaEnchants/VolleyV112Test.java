package net.dorveza.DorvezaEnchants;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.dorveza.DorvezaEnchants.enchant.common.EnchantmentManager;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** On 1.12 a Volley bow in the off hand counts when the main hand has none. */
class VolleyV112Test {
    @Test
    void volleyFromTheOffHandBow() {
        Player p = CombatEnchantmentsTest.players(1)[0];
        p.setItemInHand(new ItemStack(Material.BOW));
        p.getInventory().setItemInOffHand(CombatEnchantmentsTest.item(Material.BOW, EnchantmentManager.VOLLEY, 1));
        assertTrue(CombatEnchantmentsTest.shoot(p).isDead());
        assertEquals(3, CombatEnchantmentsTest.arrows(p).size());
    }
}
