/*
 * Freezes water around players wearing enchanted boots. On each move, the block under the player
 * and its eight horizontal neighbours become ice when three things hold: the block is water, the
 * player may build there, and no WorldGuard region denies it. Each frozen block is registered with
 * one static FrostwalkerRunnable, which postLoad schedules to run every 10 ticks.
 */
package net.dorveza.DorvezaEnchants.enchant.common;

import java.util.Arrays;
import java.util.List;

import net.dorveza.DorvezaEnchants.DorvezaEnchantsPlugin;
import net.dorveza.DorvezaEnchants.hook.Hook;
import net.dorveza.DorvezaEnchants.runnable.FrostwalkerRunnable;
import net.dorveza.skycadeworldguardapi.WorldGuardAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class FrostwalkerEnchantment extends BaseEnchantment {
    /**
     * Shared by all instances: the move handler adds blocks to it and the scheduled timer runs it.
     */
    private static FrostwalkerRunnable frostwalkerRunnable = new FrostwalkerRunnable();

    FrostwalkerEnchantment() {
        super("FROSTWALKER",
                "Frostwalker",
                1,
                1);
    }

    @Override
    protected void postLoad() {
        super.postLoad();

        JavaPlugin plugin = JavaPlugin.getPlugin(DorvezaEnchantsPlugin.class);

        // Delay and period are in server ticks: first run after 10, then every 10, half a second
        // at 20 ticks per second.
        Bukkit.getScheduler().runTaskTimer(plugin, frostwalkerRunnable, 10, 10);
    }

    @Override
    public boolean canEnchantItem(ItemStack item) {
        return item.getType().name().toUpperCase().contains("BOOTS");
    }

    /**
     * The eight compass directions, without up and down, so with the centre block a 3 × 3 square
     * is frozen.
     */
    private static List<BlockFace> faces = Arrays.asList(BlockFace.EAST, BlockFace.NORTH_EAST, BlockFace.NORTH, BlockFace.NORTH_WEST, BlockFace.WEST,
            BlockFace.SOUTH_WEST, BlockFace.SOUTH, BlockFace.SOUTH_EAST);

    @EventHandler(ignoreCancelled = true, priority = EventPriority.LOWEST)
    public void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        ItemStack item = player.getInventory().getBoots();

        if (item == null || EnchantmentManager.getInstance().getEnchantmentLevel(item, EnchantmentManager.FROSTWALKER) <= 0)
            return;

        // The block beneath the block holding the player's feet is the centre of the square.
        Block belowBlock = player.getLocation().getBlock().getRelative(BlockFace.DOWN);

        if (belowBlock.getType().equals(Material.WATER)
                || belowBlock.getType().equals(Material.STATIONARY_WATER)) {
            // Both checks must pass, Hook.checkBuild and the region flag; a block is handed to the
            // runnable only when it was actually turned to ice.
            if (Hook.checkBuild(player, belowBlock) && !isWorldGuardProtected(belowBlock)) {
                belowBlock.setType(Material.ICE);
                frostwalkerRunnable.addBlock(belowBlock);
            }
        }

        for (BlockFace face : faces) {
            Block relativeBlock = belowBlock.getRelative(face);

            if (relativeBlock.getType().equals(Material.WATER)
                    || relativeBlock.getType().equals(Material.STATIONARY_WATER)) {
                if (Hook.checkBuild(player, relativeBlock) && !isWorldGuardProtected(relativeBlock)) {
                    relativeBlock.setType(Material.ICE);
                    frostwalkerRunnable.addBlock(relativeBlock);
                }
            }
        }
    }

    /**
     * True when any applicable region has ENCHANTS_EDIT_DENY set to true; a null flag counts as
     * unset.
     */
    private boolean isWorldGuardProtected(Block block) {
        return WorldGuardAPI.getRegionManager(block.getWorld()).getApplicableRegions(block.getLocation().toVector())
                .getRegions().stream().anyMatch(r -> {
                    Boolean f = r.getFlag(DorvezaEnchantsPlugin.ENCHANTS_EDIT_DENY);
                    return f != null && f;
                });
    }

    @Override
    public List<String> getDescription() {
        return Arrays.asList(
                ChatColor.WHITE + "Freezes water as you walk over it.",
                ChatColor.WHITE + "",
                ChatColor.DARK_PURPLE + "Attaches to Boots.");
    }
}
