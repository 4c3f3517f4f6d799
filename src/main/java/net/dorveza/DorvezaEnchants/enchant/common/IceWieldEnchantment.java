/*
 * Defines a sword and axe enchantment, levels 1 to 2, whose listener reads the attacker's
 * held-item level through EnchantmentManager and may give the struck player Slowness. Creating it
 * runs BaseEnchantment's constructor, which registers it with the manager; the handler checks
 * against the manager's ICEWIELD instance.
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
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * PvP hits with this weapon have a chance to slow the target; both the chance and the duration
 * scale with level.
 */
public class IceWieldEnchantment extends BaseEnchantment {

    IceWieldEnchantment() {
        super("ICEWIELD", "Ice Wield", 1, 2);
    }

    @Override
    public boolean canEnchantItem(ItemStack item) {
        // "_AXE" leaves pickaxes out.
        String name = item.getType().name().toUpperCase();
        return name.contains("SWORD") || name.contains("_AXE");
    }

    /**
     * Runs last and only on hits that were not cancelled, so a blocked hit never slows anyone.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        // A hit by an arrow or a mob has that entity as damager, not a player, so it never
        // triggers the effect.
        if (event.getDamager() instanceof Player && event.getEntity() instanceof Player) {

            ItemStack item = ((Player) event.getDamager()).getItemInHand();

            if (item != null && EnchantmentManager.getInstance().getEnchantmentLevel(item, EnchantmentManager.ICEWIELD) > 0) {
                // At level 2 the roll succeeds 10% of the time and gives 120 ticks (6 seconds) of
                // Slowness I, since amplifier 0 is level I.
                int level = EnchantmentManager.getInstance().getEnchantmentLevel(item, EnchantmentManager.ICEWIELD);
                // Chance is 5% per level; Slowness lasts 3 seconds per level.
                if (ThreadLocalRandom.current().nextDouble() < 0.05 * level) {
                    ((Player) event.getEntity()).addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 60 * level, 0));
                }
            }
        }
    }

    @Override
    public List<String> getDescription() {
        return Arrays.asList(
                ChatColor.WHITE + "A chance to slow your",
                ChatColor.WHITE + "enemy upon hitting them.",
                ChatColor.WHITE + "",
                ChatColor.DARK_PURPLE + "Attaches to Swords, Axes."
        );
    }
}
