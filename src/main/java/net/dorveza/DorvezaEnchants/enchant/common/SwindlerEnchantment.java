/*
 * Sells gathered loot automatically when a player holds a Swindler item. Block breaks, mob kills
 * and fishing catches each copy their drops and roll a 3% chance; on a hit they pass the drops to
 * sellItems and remove the source only if that call reports a sale. sellItems looks each drop up
 * in the shop plugin's catalogue and pays the player through the shared static Vault Economy. That
 * economy is set in postLoad, so postLoad must run before any handler can sell. Block breaks also
 * need build permission and no region carrying the plugin's deny flag.
 */
package net.dorveza.DorvezaEnchants.enchant.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicBoolean;

import net.milkbowl.vault.economy.Economy;
import net.dorveza.DorvezaEnchants.Messages;
import net.dorveza.DorvezaEnchants.DorvezaEnchantsPlugin;
import net.dorveza.DorvezaEnchants.events.DorvezaSwindlerEvent;
import net.dorveza.DorvezaEnchants.hook.Hook;
import net.dorveza.DorvezaEnchants.nms.v1_8.ActionBarUtil;
import net.dorveza.skycadeshop.DorvezaShopPlugin;
import net.dorveza.skycadeshop.shop.Shoppable;
import net.dorveza.skycadeworldguardapi.WorldGuardAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.inventory.ItemStack;

public class SwindlerEnchantment extends BaseEnchantment {

    SwindlerEnchantment() {
        super("SWINDLER", "Swindler", 1, 1);
    }

    /**
     * Items this enchantment accepts: the five tiers each of axe, sword, pickaxe and spade, plus
     * the fishing rod. canEnchantItem refuses every other type.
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
            Material.WOOD_SWORD,

            Material.DIAMOND_PICKAXE,
            Material.GOLD_PICKAXE,
            Material.IRON_PICKAXE,
            Material.STONE_PICKAXE,
            Material.WOOD_PICKAXE,

            Material.DIAMOND_SPADE,
            Material.GOLD_SPADE,
            Material.IRON_SPADE,
            Material.STONE_SPADE,
            Material.WOOD_SPADE,

            Material.FISHING_ROD
    );

    @Override
    public boolean canEnchantItem(ItemStack item) {
        return materials.contains(item.getType());
    }

    /**
     * Shared by every handler through sellItems and assigned only in postLoad; before that it is
     * null.
     */
    private static Economy econ;

    @Override
    public void postLoad() {
        econ = DorvezaShopPlugin.getInstance().getEcononmy();
    }

    /**
     * Runs at HIGHEST and skips cancelled breaks, so protection plugins at lower priority get to
     * cancel first.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();

        if (player == null) return;
        ItemStack item = player.getInventory().getItemInHand();

        if (item == null) return;

        if (EnchantmentManager.getInstance().getEnchantmentLevel(item, EnchantmentManager.SWINDLER) > 0) {

            Block block = event.getBlock();

            // Asks the block what it would drop for this exact tool, so the tool's own
            // enchantments shape what gets sold; the result is copied into a fresh list.
            Collection<ItemStack> drops = new ArrayList<>(event.getBlock().getDrops(item));

            //check for WorldGuard support :)
            if (Hook.checkBuild(player, block) && !isWorldGuardProtected(block)) {
                // nextDouble(1) is uniform in [0, 1), so this passes about 3 times in 100.
                if (ThreadLocalRandom.current().nextDouble(1) < 0.03) {
                    if (this.sellItems(player, drops)) {
                        // Clearing the block to air happens only when at least one drop actually
                        // sold.
                        block.setType(Material.AIR);
                    }
                }
            }
        }
    }

    @EventHandler
    public void onEntityDeath(EntityDeathEvent event) {
        Player player = event.getEntity().getKiller();

        if (player == null) return;

        ItemStack item = player.getInventory().getItemInHand();

        if (item == null) return;

        if (EnchantmentManager.getInstance().getEnchantmentLevel(item, EnchantmentManager.SWINDLER) > 0) {
            Entity entity = event.getEntity();
            // Copies the drop list before selling; the live list is cleared below only after a
            // sale.
            Collection<ItemStack> drops = new ArrayList<>(event.getDrops());


            // Same 3% roll as block breaks, but with no build or region check.
            if (ThreadLocalRandom.current().nextDouble(1) < 0.03) {
                if (this.sellItems(player, drops)) {
                    entity.remove();
                    // As a sold block is cleared, a sale leaves the mob no drops.
                    event.getDrops().clear();
                }
            }
        }
    }

    @EventHandler
    public void onPlayerFish(PlayerFishEvent event) {
        Player player = event.getPlayer();

        if (player == null) return;

        ItemStack item = player.getInventory().getItemInHand();

        if (item == null) return;

        if (EnchantmentManager.getInstance().getEnchantmentLevel(item, EnchantmentManager.SWINDLER) > 0) {

            // Bites, failed casts and reel-ins with nothing hooked have no caught entity.
            if (event.getCaught() == null) return;

            if (event.getCaught() instanceof Item) {
                Collection<ItemStack> drops = new ArrayList<>();

                // Only a caught Item entity is handled; a hooked mob or player is ignored.
                ItemStack drop = ((Item) event.getCaught()).getItemStack();

                drops.add(drop);
                if (ThreadLocalRandom.current().nextDouble(1) < 0.03) {
                    // On a sale the caught item's stack is emptied rather than the entity removed.
                    if (this.sellItems(player, drops)) {
                        ((Item) event.getCaught()).setItemStack(null);
                    }
                }
            }
        }
    }

    /**
     * Returns true if at least one drop was paid for. Drops with no shop entry, or whose deposit
     * fails, add nothing. The action bar shows the combined total, while one event is fired for
     * each sold drop.
     */
    private boolean sellItems(Player player, Collection<ItemStack> drops) {
        AtomicBoolean sold = new AtomicBoolean(false);

        double totalPrice = 0;

        //Sell items
        for (ItemStack drop : drops) {
            // Builds the shop key from type name and durability, e.g. cobblestone with durability
            // 0 becomes "item:COBBLESTONE:0". If no listing matches, the drop is skipped.
            Shoppable shoppable = DorvezaShopPlugin.getInstance().getShop().get("item:" + drop.getType().name() + ":" + drop.getDurability()).orElse(null);

            if (shoppable != null) {
                // The payout is the unit sell price times the stack size, e.g. 2.5 × 16 = 40.0.
                // The total only grows when the deposit reports success.
                if (econ.depositPlayer(player, shoppable.getUnitSellPrice() * drop.getAmount()).transactionSuccess()) {
                    totalPrice += shoppable.getUnitSellPrice() * drop.getAmount();
                    //call sale event
                    DorvezaSwindlerEvent swindleEvent = new DorvezaSwindlerEvent(player, shoppable.getUnitSellPrice() * drop.getAmount());
                    // One DorvezaSwindlerEvent per sold drop, carrying that drop's price.
                    Bukkit.getServer().getPluginManager().callEvent(swindleEvent);
                    sold.set(true);
                }
            }
        }

        // Keeps one digit after the decimal point by cutting the string, with no rounding: 12.345
        // becomes "12.345", the dot sits at index 2, the end is 4, and the result is "12.3".
        int decimal = (Double.toString(totalPrice).indexOf(".") + 2);
        String trimmedPrice = Double.toString(totalPrice).substring(0, decimal);

        //display action bar
        if (totalPrice != 0) {
            // Picks the action-bar helper that matches the server version flag.
            if (DorvezaEnchantsPlugin.v18) {
                ActionBarUtil.sendActionBarMessage(player, Messages.ITEMS_SOLD.getMessage().replace("%price%", trimmedPrice), 4, DorvezaEnchantsPlugin.getInstance());
            } else {
                net.dorveza.DorvezaEnchants.nms.v1_12.ActionBarUtil.sendActionBarMessage(player, Messages.ITEMS_SOLD.getMessage().replace("%price%", trimmedPrice), 4, DorvezaEnchantsPlugin.getInstance());
            }
        }

        // Return value decides whether the caller clears the block, mob drops or caught item.
        return sold.get();
    }

    /**
     * True when any region covering the block's location has the plugin's deny flag set to true.
     */
    private boolean isWorldGuardProtected(Block block) {
        return WorldGuardAPI.getRegionManager(block.getWorld())
                .getApplicableRegions(block.getLocation().toVector())
                .getRegions().stream()
                .anyMatch(r -> {
                    Boolean f = r.getFlag(DorvezaEnchantsPlugin.ENCHANTS_EDIT_DENY);
                    // An unset flag comes back as null and counts as not denied.
                    return f != null && f;
                });
    }

    @Override
    public List<String> getDescription() {
        return Arrays.asList(
                ChatColor.WHITE + "Chance to sell gathered items from",
                ChatColor.WHITE + "mining, fishing, or killing mobs",
                ChatColor.WHITE + "to the shop automatically.",
                ChatColor.WHITE + "",
                ChatColor.DARK_PURPLE + "Attaches to Pickaxes, Shovels,",
                ChatColor.DARK_PURPLE + "Axes, Swords, Fishing Rods."
        );
    }
}
