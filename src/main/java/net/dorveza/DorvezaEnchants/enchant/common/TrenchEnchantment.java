/*
 * Spreads a normal block break by a tool with the Trench enchantment across a square on the same Y
 * layer. Each neighbour that is not in the skip list, passes the build hooks and is not in a
 * region with the ENCHANTS_EDIT_DENY flag set to true is announced as a TrenchBlockBreakEvent. If
 * no listener cancels that event, its drops go to the player's inventory, overflow is reported
 * through BlockBreakFullInventoryEvent, and the block becomes air. Breaks fired by Trench and by
 * other area enchantments are ignored, so one break never chains into more.
 */
package net.dorveza.DorvezaEnchants.enchant.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import net.dorveza.DorvezaEnchants.DorvezaEnchantsPlugin;
import net.dorveza.DorvezaEnchants.hook.Hook;
import net.dorveza.prisons.util.drop.BlockBreakFullInventoryEvent;
import net.dorveza.prisons.util.drop.DropUtil;
import net.dorveza.skycadeworldguardapi.WorldGuardAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Breaking a block also breaks the blocks of the same layer around it, within "trench-radius"
 * (default 2, a 5x5 square).
 */
public class TrenchEnchantment extends BaseEnchantment {

    TrenchEnchantment() {
        super("TRENCH", "Trench", 1, 1);
    }

    @Override
    public boolean canEnchantItem(ItemStack item) {
        String name = item.getType().name().toUpperCase();
        // Matching is by material name, so any pickaxe or shovel material qualifies under either
        // shovel name.
        return name.contains("PICKAXE") || name.contains("SPADE") || name.contains("SHOVEL");
    }

    /**
     * AIR is listed so that empty spots in the square fire no event and yield no drops.
     */
    private static List<Material> dontBreak = Arrays.asList(
            Material.AIR,
            Material.BEDROCK,
            Material.BARRIER,
            Material.COMMAND,
            Material.ENDER_PORTAL,
            Material.ENDER_PORTAL_FRAME,
            Material.LADDER);

    /**
     * MONITOR with ignoreCancelled, so the trench only follows breaks that went through.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onBlockBreak(BlockBreakEvent event) {
        // Breaks fired by enchantments, including this one, never spread further.
        if (event instanceof TrenchBlockBreakEvent ||
                event instanceof BurrowEnchantment.BurrowBlockBreakEvent ||
                event instanceof ExplosiveEnchantment.ExplosiveBlockBreakEvent ||
                event instanceof HarvestersLuckEnchantment.HarvestersLuckBlockBreakEvent)
            return;
        Player player = event.getPlayer();
        if (player == null)
            return;
        ItemStack item = player.getItemInHand();
        // A level of 0 or less means the held item has no Trench enchantment.
        if (item == null || EnchantmentManager.getInstance().getEnchantmentLevel(item, EnchantmentManager.TRENCH) <= 0)
            return;

        // The radius is read on each break, so a config change applies to the next break. Radius 2
        // covers x and z from -2 to 2: 25 spots, 24 of them neighbours. A radius of 0 or less adds
        // no blocks.
        int radius = DorvezaEnchantsPlugin.getInstance().getConfig().getInt("trench-radius", 2);
        Block center = event.getBlock();

        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                // The broken block itself is left to the normal break.
                if (x == 0 && z == 0) continue;

                // The Y offset is 0, so only the centre block's layer is touched.
                Block block = center.getLocation().add(x, 0, z).getBlock();

                if (dontBreak.contains(block.getType())) continue;

                // With no hooks loaded, checkBuild passes, and only the region flag can stop the
                // break.
                if (!Hook.checkBuild(player, block) || isProtected(block)) continue;

                // Other listeners can still cancel the break. The subclass also lets other
                // enchantments recognise these breaks and skip them.
                TrenchBlockBreakEvent evt = new TrenchBlockBreakEvent(block, player);
                Bukkit.getPluginManager().callEvent(evt);

                if (evt.isCancelled()) continue;

                List<ItemStack> items = DropUtil.handleBreak(player, block);

                // The drops pass through a 54-slot scratch inventory so that equal items merge
                // into full stacks. For example, three separate stacks of 1 coal become one stack
                // of 3. The empty slots come back as null and are filtered out.
                Inventory temp = Bukkit.createInventory(() -> null, 54, "aoeu");
                temp.addItem(items.toArray(new ItemStack[0]));
                List<ItemStack> initial = Arrays.stream(temp.getContents()).filter(Objects::nonNull).collect(Collectors.toList());

                // addItem returns whatever did not fit, keyed by argument index.
                Map<Integer, ItemStack> remaining = player.getInventory().addItem(initial.toArray(new ItemStack[0]));

                List<ItemStack> leftovers = new ArrayList<>(remaining.values());

                // The event fires for every broken block, even when leftovers is empty.
                BlockBreakFullInventoryEvent fullInventoryEvent = new BlockBreakFullInventoryEvent(player, block, leftovers);
                fullInventoryEvent.call();
                // The block is set to air directly rather than broken naturally, so no items drop
                // into the world here.
                block.setType(Material.AIR);
            }
        }
    }

    private boolean isProtected(Block block) {
        // A region blocks the break only if its flag is set to true; an unset flag (null) does not
        // count as a deny.
        return WorldGuardAPI.getRegionManager(block.getWorld()).getApplicableRegions(block.getLocation().toVector())
                .getRegions().stream().anyMatch(r -> {
                    Boolean f = r.getFlag(DorvezaEnchantsPlugin.ENCHANTS_EDIT_DENY);
                    return f != null && f;
                });
    }

    @Override
    public List<String> getDescription() {
        return Arrays.asList(
                ChatColor.WHITE + "Breaks the blocks around the",
                ChatColor.WHITE + "one you mine, on the same layer.",
                ChatColor.WHITE + "",
                ChatColor.DARK_PURPLE + "Attaches to Pickaxes, Shovels.");
    }

    /**
     * Marker type so listeners can tell Trench breaks apart from normal player breaks.
     */
    public class TrenchBlockBreakEvent extends BlockBreakEvent {
        public TrenchBlockBreakEvent(Block theBlock, Player player) {
            super(theBlock, player);
        }
    }
}
