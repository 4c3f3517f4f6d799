/*
 * Halves the damage a player takes from another player's hit, with a 30% chance, when the victim
 * wears a Void Damage helmet. The check is made per hit, in any world.
 */
package net.dorveza.DorvezaEnchants.enchant.common;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.ItemStack;

public class VoidDamageEnchantment extends BaseEnchantment {

    VoidDamageEnchantment() {
        super("VOID_DAMAGE", "Void Damage", 1, 1);
    }

    @Override
    public boolean canEnchantItem(ItemStack item) {
        return item.getType().name().contains("HELMET");
    }

    /**
     * MONITOR runs after every other priority and ignoreCancelled skips cancelled hits, so the
     * halving applies to the damage value after all other changes.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        if (event.getDamager() instanceof Player && event.getEntity() instanceof Player) {

            // Reads the victim's helmet, not the attacker's weapon.
            ItemStack item = ((Player) event.getEntity()).getInventory().getHelmet();

            if (item != null && EnchantmentManager.getInstance().getEnchantmentLevel(item, EnchantmentManager.VOID_DAMAGE) > 0) {
                if (ThreadLocalRandom.current().nextDouble() < 0.3) {
                    // Halves whatever damage is set at this point, e.g. 7.0 becomes 3.5.
                    event.setDamage(event.getDamage() * 0.5);
                }
            }
        }
    }

    @Override
    public List<String> getDescription() {
        return Arrays.asList(
                ChatColor.WHITE + "Chance to reduce damage taken upon",
                ChatColor.WHITE + "being hit while fighting in the End.",
                ChatColor.WHITE + "",
                ChatColor.DARK_PURPLE + "Attaches to Helmets."
        );
    }
}
