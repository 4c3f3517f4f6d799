/*
 * Lets a player holding an enchanted sword or axe sometimes take hunger from another player they
 * hit. Each qualifying hit gets a 10% roll. A success moves up to 4 food points from the victim to
 * the attacker, capped so the attacker's food does not go above 20. Only damage dealt by one
 * player to another counts.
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

public class LeechEnchantment extends BaseEnchantment {

    LeechEnchantment ( ) {
        super( "LEECH", "Leech", 1, 1 );
    }

    /**
     * Covers the five sword and five axe tiers listed; canEnchantItem checks for an exact Material
     * match.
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
    public boolean canEnchantItem ( ItemStack item ) {
        return materials.contains( item.getType( ) );
    }

    /**
     * MONITOR with ignoreCancelled runs after other handlers and skips hits they cancelled.
     */
    @EventHandler ( ignoreCancelled = true, priority = EventPriority.MONITOR )
    public void onEntityDamageByEntity ( EntityDamageByEntityEvent event ) {
        if ( !( event.getEntity ( ) instanceof Player ) || !(event.getDamager( ) instanceof Player )) {
            return;
        }

        ItemStack item = ((Player) event.getDamager( )).getInventory( ).getItemInHand( );

        if ( item == null || EnchantmentManager.getInstance( ).getEnchantmentLevel( item, EnchantmentManager.LEECH ) <= 0 ) {
            return;
        }

        // nextDouble(1) gives a value in [0, 1), so this passes on about one hit in ten.
        if ( ThreadLocalRandom.current( ).nextDouble( 1 ) < .10D ) {
            int foodLevel = ((Player) event.getEntity( )).getFoodLevel( );

            // The amount becomes the smallest of the victim's food, 4, and the attacker's room
            // below 20. For example, a victim at 18 and an attacker at 17 give min(18, 4, 3) = 3,
            // leaving the victim at 15 and the attacker at 20. A victim at 2 loses only 2, so food
            // never goes negative.
            if ( foodLevel > 4 ) {
                foodLevel = 4;
            }

            int foodLevelDamager = ( (Player) event.getDamager( ) ).getFoodLevel( );

            // An attacker already at 20 gets 0, so neither food level changes.
            if( 20 - foodLevelDamager < foodLevel ) {
                foodLevel = 20 - foodLevelDamager;
            }

            ((Player) event.getDamager( )).setFoodLevel(((Player) event.getDamager( )).getFoodLevel() + foodLevel);
            ((Player) event.getEntity( )).setFoodLevel(((Player) event.getEntity( )).getFoodLevel() - foodLevel);
        }
    }

    @Override
    public List<String> getDescription() {
        return Arrays.asList( ChatColor.WHITE + "A chance to steal hunger from",
                ChatColor.WHITE + "your enemy upon hitting them.",
                ChatColor.WHITE + "",
                ChatColor.DARK_PURPLE + "Attaches to Swords, Axes."
        );

    }
}
