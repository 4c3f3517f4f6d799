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

public class ShieldingEnchantment extends BaseEnchantment {
    ShieldingEnchantment() {
        super("SHIELDING", "Shielding", 1, 1);
    }

    @Override
    public boolean canEnchantItem(ItemStack item) {
        // The check goes by material name, so any material whose name contains LEGGINGS qualifies,
        // for example IRON_LEGGINGS.
        return item.getType().name().toUpperCase().contains("LEGGINGS");
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        if (!(event.getDamager() instanceof Player)) {
            return;
        }

        if (!(event.getEntity() instanceof Player)) {
            return;
        }

        ItemStack item = ((Player) event.getEntity()).getInventory().getLeggings();

        if (item == null || EnchantmentManager.getInstance().getEnchantmentLevel(item, EnchantmentManager.SHIELDING) <= 0)
            return;

        // Health is read before this hit's damage is taken, so a player at 5 health who is hit for
        // 3 gets no roll.
        if (((Player) event.getEntity()).getHealth() <= 4 && ThreadLocalRandom.current().nextDouble() < 0.7) {
            if (((Player) event.getEntity()).hasPotionEffect(PotionEffectType.ABSORPTION)) {
                return;
            }
            ((Player) event.getEntity()).addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, 20 * 60, 0));
        }
    }

    @Override
    public List<String> getDescription() {
        return Arrays.asList(
                ChatColor.WHITE + "Chance to get absorption hearts",
                ChatColor.WHITE + "when near death. (Below 2 hearts)",
                ChatColor.WHITE + "",
                ChatColor.DARK_PURPLE + "Attaches to Leggings.");
    }
}
