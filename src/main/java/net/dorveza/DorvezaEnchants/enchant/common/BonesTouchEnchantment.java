/*
 * Grows crops one stage at a time, by chance, as a player wearing the enchanted boots moves
 * between blocks. Each move that crosses into a new block checks the block one above the player's
 * feet position. If that block is in the crop list, building there is allowed and no region denies
 * it, a 25% roll decides. Ripeness is then read per crop type, from raw data or from the Crops and
 * NetherWarts material data, and an unripe crop has its data raised by one.
 */
package net.dorveza.DorvezaEnchants.enchant.common;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.dorveza.DorvezaEnchants.DorvezaEnchantsPlugin;
import net.dorveza.DorvezaEnchants.hook.Hook;
import net.dorveza.skycadeworldguardapi.WorldGuardAPI;

import org.bukkit.ChatColor;
import org.bukkit.CropState;
import org.bukkit.Material;
import org.bukkit.NetherWartsState;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.material.Crops;
import org.bukkit.material.NetherWarts;

public class BonesTouchEnchantment extends BaseEnchantment {

    /**
     * The roll is nextDouble() <= 0.25, so roughly one qualifying move in four grows the crop.
     */
    private static final double BONESTOUCH_GROWTH_CHANCE = 0.25;
    /**
     * Block types the handler will try to grow; any other type ends the handler early.
     */
    private static final List<Material> crops = Arrays.asList(Material.CROPS, Material.CARROT, Material.POTATO, Material.NETHER_WARTS, Material.MELON_STEM, Material.PUMPKIN_STEM);
    BonesTouchEnchantment() {
        super("BONESTOUCH", "Bone's Touch", 1, 1);
    }

    @Override
    public boolean canEnchantItem(ItemStack item) {
        // Accepts any material whose name contains BOOTS.
        return item.getType().name().toUpperCase().contains("BOOTS");
    }

    /**
     * At HIGHEST priority with ignoreCancelled, it runs late and is skipped for moves another
     * listener has already cancelled.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    public void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        if (player.getInventory().getBoots() == null || EnchantmentManager.getInstance().getEnchantmentLevel(player.getInventory().getBoots(), EnchantmentManager.BONESTOUCH) <= 0) {
            return;
        }
        // Head turns and steps that stay inside one block are ignored.
        if (event.getFrom().getBlock().equals(event.getTo().getBlock())) return;
        Block blockInside = player.getLocation().add(0, 1, 0).getBlock();
        // The state is captured before the checks, and the ripeness tests below read its data.
        BlockState blockInsideState = blockInside.getState();
        if (!crops.contains(blockInside.getType()))
            return;

        if(Hook.checkBuild(player, blockInside) && !isWorldGuardProtected(blockInside)) {
            if (ThreadLocalRandom.current().nextDouble() <= BONESTOUCH_GROWTH_CHANCE) {
                switch(blockInside.getState().getType()) {
                    case MELON_STEM:
                    case PUMPKIN_STEM:
                    case CARROT:
                    case POTATO:
                        // Stems, carrots and potatoes compare their raw data with the RIPE crop
                        // state's data value, and the data is raised one stage while it differs.
                        if (blockInsideState.getRawData() != CropState.RIPE.getData()) {
                            blockInside.setData((byte) (blockInside.getData() + 1));
                        }
                        break;
                    case CROPS:
                        // Wheat reads its stage through the Crops material data.
                        if ((((Crops) blockInsideState.getData())).getState() != CropState.RIPE){
                            blockInside.setData((byte) (blockInside.getData() + 1));
                        }
                        break;
                    case NETHER_WARTS:
                        // Nether wart has its own stage enum, read through NetherWarts.
                        if (((NetherWarts) blockInsideState.getData()).getState() != NetherWartsState.RIPE){
                            blockInside.setData((byte) (blockInside.getData() + 1));
                        }
                        break;
                }
            }
        }
    }

    private boolean isWorldGuardProtected(Block block) {
        // Same region test as in the other enchantments: any applicable region with the deny flag
        // set to true blocks growth.
        return WorldGuardAPI.getRegionManager(block.getWorld()).getApplicableRegions(block.getLocation().toVector()).getRegions().stream().anyMatch(r -> {
            Boolean f = r.getFlag(DorvezaEnchantsPlugin.ENCHANTS_EDIT_DENY);
            return f != null && f;
        });
    }

    @Override
    public List<String> getDescription() {
        return Arrays.asList(
                ChatColor.WHITE + "Has a change to bone meal crops as you walk over them.",
                ChatColor.WHITE + "",
                ChatColor.DARK_PURPLE + "Attaches to Boots.");
    }
}
