/*
 * Spreads a share of a sword hit to bystanders. When a player with a Warrior sword damages another
 * player, every other player within a configured box around the attacker takes the hit's damage
 * times a configured multiplier. Both settings are read from the plugin config once, when the
 * class loads.
 */
package net.dorveza.DorvezaEnchants.enchant.common;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.dorveza.DorvezaEnchants.DorvezaEnchantsPlugin;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.ItemStack;

public class WarriorEnchantment extends BaseEnchantment {

    WarriorEnchantment() {
        super("WARRIOR", "Warrior", 1, 1);
    }

    /**
     * Half-size of the box, in blocks, on each axis; 4.0 if the key is absent. Being static final,
     * it keeps its load-time value even if the config is reloaded.
     */
    private static final Double WARRIOR_RADIUS = DorvezaEnchantsPlugin.getInstance().getConfig().getDouble("warrior-radius", 4.0);
    /**
     * Multiplier applied to the hit's damage for bystanders; 0.5 if the key is absent.
     */
    private static final Double WARRIOR_SURROUNDING_DAMAGE = DorvezaEnchantsPlugin.getInstance().getConfig().getDouble("warrior-surrounding-damage", 0.5);

    @Override
    public boolean canEnchantItem(ItemStack item) {
        return item.getType().name().toUpperCase().contains("SWORD");
    }

    /**
     * A cancelled hit splashes nothing. HIGHEST lets it read damage after lower-priority changes
     * and cancels.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    public void onPlayerDamage(EntityDamageByEntityEvent event) {

        // Only consider player vs player damage
        if (!(event.getDamager() instanceof Player) || !(event.getEntity() instanceof Player))
            return;

        Player damager = ((Player) event.getDamager()).getPlayer();
        Player damaged = ((Player) event.getEntity()).getPlayer();

        if (damager.getItemInHand() != null && EnchantmentManager.getInstance().getEnchantmentLevel(damager.getItemInHand(), EnchantmentManager.WARRIOR) > 0) {
            // Damage as set by lower-priority handlers by the time this HIGHEST handler runs.
            Double damageDealt = event.getDamage();

            // Collects players in the box centred on the attacker, excluding the attacker and the
            // target. The box is the attacker's position plus or minus the radius on each axis.
            List<Player> playersInRadius = damager.getLocation()
                    .getWorld()
                    .getNearbyEntities(damager.getLocation(), WARRIOR_RADIUS, WARRIOR_RADIUS, WARRIOR_RADIUS)
                    .stream()
                    .filter(entity -> entity instanceof Player)
                    .map(entity -> (Player) entity)
                    .filter(player -> !player.getUniqueId().equals(damager.getUniqueId()))
                    .filter(player -> !player.getUniqueId().equals(damaged.getUniqueId()))
                    .collect(Collectors.toList());

            // Each bystander takes, e.g., 8.0 × 0.5 = 4.0, and the damage is applied with no
            // attacker attached.
            playersInRadius.forEach(
                    player -> player.damage(damageDealt * WARRIOR_SURROUNDING_DAMAGE)
            );
        }
    }

    /**
     * The tooltip embeds the configured multiplier, e.g. "Deals 0.5x damage ...".
     */
    @Override
    public List<String> getDescription() {
        return Arrays.asList(
                ChatColor.WHITE + "Deals " + WARRIOR_SURROUNDING_DAMAGE + "x damage to other nearby",
                ChatColor.WHITE + "players when attacking a target.",
                ChatColor.WHITE + "",
                ChatColor.DARK_PURPLE + "Attaches to Swords."
        );
    }

}
