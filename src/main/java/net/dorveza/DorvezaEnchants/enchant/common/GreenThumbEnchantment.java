/*
 * Gives hoes a chance to put a harvested crop block back a few ticks after it is broken, scaled by
 * the player's experience level. A block counts as a crop when its drops include one of the listed
 * items. The replant is scheduled so it runs after the break has finished.
 */
package net.dorveza.DorvezaEnchants.enchant.common;

import java.util.Arrays;
import java.util.List;

import net.dorveza.DorvezaEnchants.Messages;
import net.dorveza.DorvezaEnchants.DorvezaEnchantsPlugin;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class GreenThumbEnchantment extends BaseEnchantment {
    GreenThumbEnchantment() {
        super("GREEN_THUMB",
                "Green Thumb",
                1,
                1);
    }

    @Override
    public boolean canEnchantItem(ItemStack item) {
        return item.getType().name().toUpperCase().contains("HOE");
    }

    /**
     * A block qualifies when its drops include a stack of one of these item types.
     */
    private static List<Material> materials = Arrays.asList(Material.WHEAT, Material.CARROT_ITEM, Material.POTATO_ITEM, Material.NETHER_STALK);

    @EventHandler(ignoreCancelled = true, priority = EventPriority.LOWEST)
    public void onBlockBreak(BlockBreakEvent event) {
        // The item in the breaking player's hand must carry the enchantment, or nothing happens.
        ItemStack item = event.getPlayer().getInventory().getItemInHand();

        if(item == null || EnchantmentManager.getInstance().getEnchantmentLevel(item, EnchantmentManager.GREEN_THUMB) <= 0)
            return;

        Block blockBroken = event.getBlock();
        for (Material drop : materials) {
            // The first listed material found in the drops decides; the return after scheduling
            // keeps one break from scheduling more than one replant.
            if (blockBroken.getDrops().stream().anyMatch(e -> e.getType() == drop)) {

                // Percent chance is half the player's level, capped at 50
                int chancePercent;
                // Levels 100 and above all give 50; level 7 gives 3 because integer division
                // truncates.
                if ((event.getPlayer().getLevel() / 2) < 50) {
                    chancePercent = event.getPlayer().getLevel() / 2;
                } else {
                    chancePercent = 50;
                }
                // Math.random() * 101 falls in [0, 101), so the chance is chancePercent / 101.
                // Level 30 gives 15/101, roughly 14.9%.
                if (((Math.random() * ((100 - 0) + 1)) + 0) < chancePercent) {
                    final Block block = event.getBlock();
                    final Location loc = block.getLocation();
                    // Type and location are captured now, because by the time the task runs the
                    // block has been broken.
                    final Material cropType = block.getType();

                    // Runs 5 ticks later on the main thread; the event fires before the block is
                    // removed, so setting it here would be undone. The world is looked up again by
                    // name, and the replant message is sent at that point.
                    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(JavaPlugin.getPlugin(DorvezaEnchantsPlugin.class), new Runnable() {

                        public void run() {
                        	Messages.CROP_REPLANT.msg(event.getPlayer());
                            Bukkit.getServer().getWorld(loc.getWorld().getName()).getBlockAt(loc).setType(cropType);
                        }
                    }, 5L);
                    return;
                }
            }
        }
    }

    @Override
    public List<String> getDescription() {
        return Arrays.asList(
                ChatColor.WHITE + "Chance to replant crops",
                ChatColor.WHITE + "after being harvested.",
                ChatColor.WHITE + "The more XP you have the",
                ChatColor.WHITE + "more often crops be replanted.",
                ChatColor.WHITE + "",
                ChatColor.DARK_PURPLE + "Attaches to Hoes.");
    }
}
