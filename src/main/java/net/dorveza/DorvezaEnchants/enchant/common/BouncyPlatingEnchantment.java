/*
 * Gives a player wearing the enchanted chestplate a one-in-five chance, on each damaging hit from
 * another player, to strike the attacker back for a tiny amount attributed to the victim.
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

public class BouncyPlatingEnchantment extends BaseEnchantment {
    BouncyPlatingEnchantment() {
        super("BOUNCY_PLATING", "Bouncy Plating", 1, 1);
    }

    @Override
    public boolean canEnchantItem(ItemStack item) {
        // Accepts any material whose name contains CHESTPLATE.
        return item.getType().name().toUpperCase().contains("CHESTPLATE");
    }

    /**
     * MONITOR runs after every other priority, so the damage checked is the final value, and
     * cancelled hits are skipped.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        if((event.getEntity() instanceof Player) && (event.getDamager() instanceof Player)) {
            // Hits that have been reduced to zero damage never trigger the effect.
            if (event.getDamage() == 0) return;
            Player player = (Player) event.getEntity();
            ItemStack item = player.getInventory().getChestplate();
            if (item == null || EnchantmentManager.getInstance().getEnchantmentLevel(item, EnchantmentManager.BOUNCY_PLATING) <= 0) {
                return;
            }
            // nextDouble() < 0.2 succeeds on about one hit in five. The victim is passed as the
            // damage source, so the attacker is hurt by the victim for only 0.01 health.
            if (ThreadLocalRandom.current().nextDouble() < 0.2) {
                ((Player) event.getDamager()).damage(0.01, event.getEntity());
            }
        }
    }

    @Override
    public List<String> getDescription() {
        return Arrays.asList(
                ChatColor.WHITE + "Chance to knock back the",
                ChatColor.WHITE + "person attacking you.",
                ChatColor.WHITE + "",
                ChatColor.DARK_PURPLE + "Attaches to Chestplates.");
    }
}
