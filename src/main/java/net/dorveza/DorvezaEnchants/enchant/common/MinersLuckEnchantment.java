/*
 * Gives pickaxe users with this enchantment a chance to turn a broken block into a different item.
 * postLoad reads the table name from the plugin config and loads a block-to-reward Material map
 * from the database once, and onBlockBreak checks that map on each break. A break is skipped when
 * the build hook refuses it or when a WorldGuard region at the block sets ENCHANTS_EDIT_DENY to
 * true. A matching block has a 5% chance to yield one reward item, which goes into the inventory
 * or is dropped, depending on the player's item filter.
 */
package net.dorveza.DorvezaEnchants.enchant.common;

import com.google.common.collect.Multimap;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import net.dorveza.DorvezaCore.CoreSettings;
import net.dorveza.DorvezaCore.itemfilter.ItemFilterManager;
import net.dorveza.DorvezaCore.utility.command.InventoryUtil;
import net.dorveza.DorvezaEnchants.DorvezaEnchantsPlugin;
import net.dorveza.DorvezaEnchants.hook.Hook;
import net.dorveza.skycadeworldguardapi.WorldGuardAPI;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;

public class MinersLuckEnchantment extends BaseEnchantment {
    /**
     * The table name comes from the config key "database.prisons-items-table" and is joined
     * directly into the query in getAllItems.
     */
    private String itemTable;
    /**
     * Keys are block materials and values are the reward materials; the field is null until
     * postLoad runs.
     */
    private Map<Material, Material> itemMap;

    MinersLuckEnchantment ( ) {
        super( "MINERS_LUCK", "Miner's Luck", 1, 1 );
    }

    @Override
    protected void postLoad() {
        this.itemTable = DorvezaEnchantsPlugin.getInstance().getConfig().getString( "database.prisons-items-table" );

        // itemTable must be assigned first, because getAllItems builds its query from it.
        this.itemMap = getAllItems();
    }

    @Override
    public boolean canEnchantItem ( ItemStack item ) {
        // Any material whose name contains PICKAXE qualifies, whatever its tier.
        return item.getType( ).name( ).toUpperCase( ).contains( "PICKAXE" );
    }

    /**
     * HIGHEST with ignoreCancelled runs after lower priorities and only for breaks that are still
     * allowed.
     */
    @EventHandler ( ignoreCancelled = true, priority = EventPriority.HIGHEST )
    public void onBlockBreak ( BlockBreakEvent event ) {
        Player player = event.getPlayer( );

        ItemStack item = player.getInventory( ).getItemInHand( );

        if ( item == null || EnchantmentManager.getInstance( ).getEnchantmentLevel( item, EnchantmentManager.MINERS_LUCK ) <= 0 ) {
            return;
        }

        Block block = event.getBlock( );

        if ( !Hook.checkBuild( player, block ) || ( isWorldGuardProtected( block ) ) ) {
            return;
        }

        // Map keys are unique, so at most one entry matches the block. Because && short-circuits,
        // the 5% roll only happens for that matching entry.
        for ( Map.Entry<Material, Material> entry : itemMap.entrySet()  ) {
            if ( block.getType( ).equals( entry.getKey( ) ) && ThreadLocalRandom.current( ).nextDouble( 1 ) < .05 ) {
                Multimap<Material, Short> filtered = ItemFilterManager.getInstance( ).getFiltered( event.getPlayer( ).getUniqueId( ) );

                // A filter entry for the reward with data value 0 means the player filtered it
                // out, so the reward drops at the player's location instead of going into the
                // inventory. Either way, the broken block is set to AIR.
                if ( filtered.containsEntry( entry.getValue( ), (short) 0 ) ) {
                    player.getWorld( ).dropItem( player.getLocation( ), new ItemStack( entry.getValue( ), 1 ) );

                    event.getBlock( ).setType( Material.AIR );
                } else {
                    InventoryUtil.giveItems( player, new ItemStack( entry.getValue( ), 1 ) );

                    event.getBlock( ).setType( Material.AIR );
                }
            }
        }
    }

    /**
     * A null flag counts as unset, which avoids unboxing a null Boolean. A single region with the
     * flag set to true is enough to protect the block.
     */
    private boolean isWorldGuardProtected ( Block block ) {
        return WorldGuardAPI.getRegionManager( block.getWorld( ) ).getApplicableRegions( block.getLocation( ).toVector( ) ).getRegions( ).stream( )
                .anyMatch( r -> {
                    final Boolean f = r.getFlag( DorvezaEnchantsPlugin.ENCHANTS_EDIT_DENY);
                    return f != null && f;
                });
    }

    /**
     * Each row maps InitialItem to NewItem through Material.valueOf, which throws
     * IllegalArgumentException for an unknown name. A later row with the same InitialItem replaces
     * an earlier one. The connection and statement are closed by try-with-resources, and
     * SQLException is rethrown unchecked, so a failed load aborts instead of returning a map.
     */
    private HashMap<Material, Material> getAllItems() {
        try ( Connection connection = CoreSettings.getInstance().getConnection()) {
            try ( Statement statement = connection.createStatement() ) {
                final ResultSet rs = statement.executeQuery( "SELECT * FROM " + itemTable);
                final HashMap<Material, Material> map = new HashMap<>();
                while ( rs.next() )
                    map.put( Material.valueOf(rs.getString("InitialItem")), Material.valueOf(rs.getString("NewItem")));

                return map;
            }
        }
        catch (SQLException sqlException) {
            throw new RuntimeException(sqlException);
        }
    }

    @Override
    public List<String> getDescription() {
        return Arrays.asList( ChatColor.WHITE + "Chance to gather a more",
                ChatColor.WHITE + "valuable item while mining.",
                ChatColor.WHITE + "",
                ChatColor.DARK_PURPLE + "Attaches to Pickaxes."
        );

    }
}
