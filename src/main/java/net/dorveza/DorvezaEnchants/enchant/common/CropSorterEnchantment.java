/*
 * When a player breaks a listed crop block with a hoe carrying this enchantment, the block and the
 * same-type column above it are removed, and the tool's drops for the first block are multiplied
 * by the number of blocks removed. Listed crop items from those drops are then put into the
 * player's inventory, or dropped at their feet. The break listener cancels the original event and
 * can add the Harvester's Luck drop list when the item also carries that enchantment. The column
 * removal and slot check are private helpers used only by the listener.
 */
package net.dorveza.DorvezaEnchants.enchant.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;

public class CropSorterEnchantment extends BaseEnchantment {

    CropSorterEnchantment() {
        super("CROP_SORTER", "Crop Sorter", 1, 1);
    }

    /**
     * Serves as both the block types the listener reacts to and the item types it hands out.
     */
    private static final List<Material> materials = Arrays.asList(
            Material.WHEAT,
            Material.CROPS,
            Material.SEEDS,
            Material.CARROT,
            Material.CARROT_ITEM,
            Material.POTATO,
            Material.POTATO_ITEM,
            Material.NETHER_WARTS,
            Material.NETHER_STALK,

            Material.MELON_BLOCK,
            Material.MELON,
            Material.MELON_SEEDS,
            Material.PUMPKIN,
            Material.PUMPKIN_SEEDS,

            Material.CACTUS,

            Material.SUGAR_CANE_BLOCK,
            Material.SUGAR_CANE
    );

    @Override
    public boolean canEnchantItem(ItemStack item) {
		// Matches any material whose enum name contains HOE, such as DIAMOND_HOE.
		return item.getType().name().toUpperCase().contains("HOE");
    }

    /**
     * Runs at the highest priority and skips events that are already cancelled, so it acts only if
     * no earlier listener vetoed the break.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    public void onBlockBreak(BlockBreakEvent event) {
        ItemStack item = event.getPlayer().getInventory().getItemInHand();

        if (item != null) {
            if (EnchantmentManager.getInstance().getEnchantmentLevel(item, EnchantmentManager.CROP_SORTER) > 0) {
                Block block = event.getBlock();
                Material type = block.getType();
                if (!materials.contains(type)) return;

                // Drops are read for the held tool before the column is removed, because
                // afterwards the block is air.
                Collection<ItemStack> drops = new ArrayList<>(block.getDrops(item));
                int count = countAndBreakUp(block, type);

                // Cancelling stops the server's own drops; the blocks are already air because
                // countAndBreakUp set them directly.
                event.setCancelled(true);

                // Every drop is scaled by the column height: breaking the bottom of a three-block
                // cactus turns one cactus of amount 1 into amount 3.
                drops.forEach(e -> e.setAmount(e.getAmount() * count));

                if (EnchantmentManager.getInstance().getEnchantmentLevel(item, EnchantmentManager.HARVESTERS_LUCK) > 0) {
                    Set<Material> hlMaterials = HarvestersLuckEnchantment.getDropsList().stream().map(ItemStack::getType).collect(Collectors.toSet());
                    List<ItemStack> harvestersRemove = new ArrayList<>();
                    drops.stream().filter(e -> hlMaterials.contains(e.getType())).forEach(harvestersRemove::add);
                    // The stacks from the drops that match the Harvester's Luck types are removed
                    // from that list; what is left is added to the scaled drops, only for a block
                    // that drops one of those types.
                    List<ItemStack> harvestersDrops = new ArrayList<>(HarvestersLuckEnchantment.getDropsList());
                    harvestersDrops.removeAll(harvestersRemove);

                    // Bonus items are added only when at least one drop matched a Harvester's Luck
                    // type, and they are not scaled by count.
                    if (!harvestersRemove.isEmpty()) {
                        drops.addAll(harvestersDrops);
                    }
                }

                for (ItemStack drop : drops) {
                    // Only listed crop items are delivered; other drop types are neither given nor
                    // spawned.
                    if (materials.contains(drop.getType())) {
                        if (hasAvaliableSlot(event.getPlayer(), drop)) {
                            // What does not fit is dropped at the player's feet.
                            event.getPlayer().getInventory().addItem(drop).values().forEach(e -> event.getPlayer().getLocation().getWorld().dropItem(event.getPlayer().getLocation(), e));
                        } else {
                            event.getPlayer().getLocation().getWorld().dropItem(event.getPlayer().getLocation(), drop);
                        }
                    }
                }

                block.getDrops().clear();
            }
        }
    }

    // Removes the block and every block of the same type stacked above it, returning how many were removed.
    private int countAndBreakUp(Block block, Material material) {
        int count = 0;

        if (block.getType() == material) {
            count++;
            // Physics is off so neighbours do not update and pop blocks resting on this one before
            // the loop reaches them.
            block.setType(Material.AIR, false);
        }

        // Only blocks above are followed, so breaking the middle of a column leaves the blocks
        // below it in place.
        Block b = block.getRelative(BlockFace.UP);
        while (b.getType() == material) {
            count++;
            b.setType(Material.AIR, false);
            b = b.getRelative(BlockFace.UP);
        }

        return count;
    }

    @Override
    public List<String> getDescription() {
        return Arrays.asList(
                ChatColor.WHITE + "Transports crops after being",
                ChatColor.WHITE + "harvested into your inventory.",
                ChatColor.WHITE + "",
                ChatColor.DARK_PURPLE + "Attaches to Hoes."
        );
    }

    /**
     * Returns true at the first empty slot or similar stack below its max size, even if only part
     * of the drop fits.
     */
    private boolean hasAvaliableSlot(Player player, ItemStack drop) {
        for (ItemStack is : player.getInventory()) {
            if (is == null) {
                return true;
            } else if (is.isSimilar(drop) && is.getAmount() < is.getMaxStackSize()) {
                return true;
            }
        }
        return false;
    }
}
