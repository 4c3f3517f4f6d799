package net.dorveza.DorvezaEnchants.enchant.common;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.CropState;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Hoe enchantment: breaking a crop has a 10% chance to drop one wheat, one carrot and one potato
 * as well.
 */
public class HarvestersLuckEnchantment extends BaseEnchantment {

    HarvestersLuckEnchantment() {
        super("HARVESTERS_LUCK", "Harvester's Luck", 1, 1);
    }

    private static final List<Material> crops = Arrays.asList(Material.CROPS, Material.CARROT, Material.POTATO);

    @Override
    public boolean canEnchantItem(ItemStack item) {
        return item.getType().name().toUpperCase().contains("HOE");
    }

    /**
     * The bonus drops, built fresh on each call so callers may change them. Crop Sorter reads
     * this list too.
     */
    public static List<ItemStack> getDropsList() {
        return Arrays.asList(new ItemStack(Material.WHEAT), new ItemStack(Material.CARROT_ITEM), new ItemStack(Material.POTATO_ITEM));
    }

    /**
     * MONITOR with ignoreCancelled, so only breaks that went through count. Crop Sorter cancels
     * the breaks it handles (and gives these drops itself), so they are skipped here.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onBlockBreak(BlockBreakEvent event) {
        if (event instanceof HarvestersLuckBlockBreakEvent || event.getPlayer() == null)
            return;
        ItemStack item = event.getPlayer().getItemInHand();
        if (item == null || EnchantmentManager.getInstance().getEnchantmentLevel(item, EnchantmentManager.HARVESTERS_LUCK) <= 0)
            return;

        Block block = event.getBlock();
        // Only a ripe crop (data 7) gives the bonus.
        if (!crops.contains(block.getType()) || block.getData() != CropState.RIPE.getData())
            return;

        // 10% chance
        if (ThreadLocalRandom.current().nextDouble() >= 0.1)
            return;

        // Other listeners can still deny the bonus through the marker event.
        HarvestersLuckBlockBreakEvent evt = new HarvestersLuckBlockBreakEvent(block, event.getPlayer());
        Bukkit.getPluginManager().callEvent(evt);

        if (evt.isCancelled())
            return;

        getDropsList().forEach(drop -> block.getWorld().dropItem(block.getLocation(), drop));
    }

    @Override
    public List<String> getDescription() {
        return Arrays.asList(
                ChatColor.WHITE + "Chance to get extra crops",
                ChatColor.WHITE + "when harvesting.",
                ChatColor.WHITE + "",
                ChatColor.DARK_PURPLE + "Attaches to Hoes.");
    }

    /**
     * Marker type so listeners can tell Harvester's Luck breaks apart from normal player breaks.
     */
    public class HarvestersLuckBlockBreakEvent extends BlockBreakEvent {
        public HarvestersLuckBlockBreakEvent(Block theBlock, Player player) {
            super(theBlock, player);
        }
    }
}
