/*
 * Gives Withering sword or axe hits on another player a chance to apply Wither to the victim. Both
 * the chance and the duration scale with the enchantment level, which ranges from 1 to 2. The
 * handler runs last on uncancelled hits.
 */
package net.dorveza.DorvezaEnchants.enchant.common;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class WitheringEnchantment extends BaseEnchantment {

    WitheringEnchantment() {
        super("WITHERING", "Withering", 1, 2);
    }

    /**
     * Items this enchantment accepts: the five tiers each of axe and sword.
     */
    private static List<Material> materials = Arrays.asList(
            Material.DIAMOND_AXE,
            Material.GOLD_AXE,
            Material.IRON_AXE,
            Material.STONE_AXE,
            Material.WOOD_AXE,

            Material.DIAMOND_SWORD,
            Material.GOLD_SWORD,
            Material.IRON_SWORD,
            Material.STONE_SWORD,
            Material.WOOD_SWORD
    );

    @Override
    public boolean canEnchantItem(ItemStack item) {
        return materials.contains(item.getType());
    }

    /**
     * MONITOR and ignoreCancelled make this react only to hits that are still standing after all
     * other handlers.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        if (event.getDamager() instanceof Player && event.getEntity() instanceof Player) {

            ItemStack item = ((Player) event.getDamager()).getItemInHand();

            if (item != null && EnchantmentManager.getInstance().getEnchantmentLevel(item, EnchantmentManager.WITHERING) > 0) {
                int level = EnchantmentManager.getInstance().getEnchantmentLevel(item, EnchantmentManager.WITHERING);
                // Chance is 2% per level, so 2% at level 1 and 4% at level 2. Duration is 140
                // ticks per level, i.e. 7 or 14 seconds at 20 ticks a second, at amplifier 0
                // (Wither I). Any existing Wither is removed first so the new effect takes its
                // place.
                if (ThreadLocalRandom.current().nextDouble() < 0.02 * level) {
                    ((Player) event.getEntity()).removePotionEffect(PotionEffectType.WITHER);
                    ((Player) event.getEntity()).addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 140 * level, 0));
                }
            }
        }
    }

    @Override
    public List<String> getDescription() {
        return Arrays.asList(
                ChatColor.WHITE + "A chance to wither your",
                ChatColor.WHITE + "enemy upon hitting them.",
                ChatColor.WHITE + "",
                ChatColor.DARK_PURPLE + "Attaches to Swords, Axes."
        );
    }
}
