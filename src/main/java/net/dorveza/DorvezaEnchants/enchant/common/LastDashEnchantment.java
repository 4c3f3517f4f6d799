package net.dorveza.DorvezaEnchants.enchant.common;

import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Boots enchantment: a wearer hit by a player while near death gets Speed II for 5 seconds.
 */
public class LastDashEnchantment extends BaseEnchantment {

    LastDashEnchantment() {
        super("LASTDASH", "Last Dash", 1, 1);
    }

    @Override
    public boolean canEnchantItem(ItemStack item) {
        return item.getType().name().toUpperCase().contains("BOOTS");
    }

    /**
     * MONITOR with ignoreCancelled: runs last, only on hits that went through.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        if (!(event.getDamager() instanceof Player) || !(event.getEntity() instanceof Player)) {
            return;
        }

        Player player = (Player) event.getEntity();
        ItemStack item = player.getInventory().getBoots();

        if (item == null || EnchantmentManager.getInstance().getEnchantmentLevel(item, EnchantmentManager.LASTDASH) <= 0) {
            return;
        }

        // Health is read before this hit's damage is applied; 4 health is 2 hearts.
        if (player.getHealth() <= 4) {
            player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 20 * 5, 1));
        }
    }

    @Override
    public List<String> getDescription() {
        return Arrays.asList(
                ChatColor.WHITE + "Get a burst of speed when",
                ChatColor.WHITE + "near death. (Below 2 hearts)",
                ChatColor.WHITE + "",
                ChatColor.DARK_PURPLE + "Attaches to Boots."
        );
    }
}
