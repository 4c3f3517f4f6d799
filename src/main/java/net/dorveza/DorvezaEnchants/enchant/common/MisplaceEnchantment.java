/*
 * Gives a player wearing an enchanted chestplate a 1% chance, on hitting another player, to swap
 * the victim's held item with another hotbar slot. The attacker receives the ITEMS_MISPLACED
 * message when a swap happens. Only damage between two players that no other handler cancelled is
 * considered.
 */
package net.dorveza.DorvezaEnchants.enchant.common;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.dorveza.DorvezaEnchants.Messages;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class MisplaceEnchantment extends BaseEnchantment {

    MisplaceEnchantment ( ) {
        super( "MISPLACE", "Misplace", 1, 1 );
    }

    @Override
    public boolean canEnchantItem ( ItemStack item ) {
        return item.getType( ).name( ).toUpperCase( ).contains( "CHESTPLATE" );
    }

    @EventHandler( ignoreCancelled = true, priority = EventPriority.MONITOR )
    public void onEntityDamageByEntity ( EntityDamageByEntityEvent event ) {
        if ( !( event.getDamager( ) instanceof Player ) || !( event.getEntity( ) instanceof Player ) ) {
            return;
        }

        // The enchantment is read from the attacker's chestplate, not from their weapon.
        ItemStack item = ( (Player) event.getDamager( ) ).getInventory( ).getChestplate( );

        if ( item == null || EnchantmentManager.getInstance( ).getEnchantmentLevel( item, EnchantmentManager.MISPLACE ) <= 0 ) {
            return;
        }

        PlayerInventory enemyInventory = ( (Player) event.getEntity( ) ).getInventory( );

        final boolean chance = ThreadLocalRandom.current( ).nextDouble( 1 ) < .01D;

        if ( chance ) {
            // nextInt(0, 8) excludes its upper bound, so one of slots 0 to 7 is picked.
            final int randomSlot = ThreadLocalRandom.current( ).nextInt( 0, 8 );

            final ItemStack itemToSwitch = enemyInventory.getItem( randomSlot );
            final int initialSlot = enemyInventory.getHeldItemSlot();
            final ItemStack initialItem = enemyInventory.getItemInHand();

            // Both items are read before either setItem call, so neither is lost. If the chosen
            // slot is the held slot, both writes put the same item back and nothing changes. If
            // the chosen slot is empty, the hand ends up empty and that slot takes the held item.
            enemyInventory.setItem( initialSlot, itemToSwitch );
            enemyInventory.setItem( randomSlot, initialItem );

            Messages.ITEMS_MISPLACED.msg( event.getDamager() );
        }
    }

    @Override
    public List<String> getDescription() {
        return Arrays.asList( ChatColor.WHITE + "Chance to shift items around",
                ChatColor.WHITE + "in the enemies hotbar.",
                ChatColor.WHITE + "",
                ChatColor.DARK_PURPLE + "Attaches to Chestplates."
        );

    }
}
