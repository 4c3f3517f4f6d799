/*
 * Gives pickaxes a 5% chance, per ordinary block break, to set off an explosion at the broken
 * block, whose destroyed blocks are then collected as if the player had mined them. onBlockBreak
 * stores the player's UUID and the location in the explosions map before creating the explosion.
 * onPlayerDamage reads the map to spare entities near tracked locations. onBlockExplosion consumes
 * an entry when a block explosion has blocks near it. Each claimed block fires an
 * ExplosiveBlockBreakEvent and goes through the same drop-to-inventory steps as the other mining
 * enchantments.
 */
package net.dorveza.DorvezaEnchants.enchant.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

import net.dorveza.prisons.util.drop.BlockBreakFullInventoryEvent;
import net.dorveza.prisons.util.drop.DropUtil;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class ExplosiveEnchantment extends BaseEnchantment {
    ExplosiveEnchantment() {
        super("EXPLOSIVE",
                "Explosive",
                1,
                3);
    }

    @Override
    public boolean canEnchantItem(ItemStack item) {
        return item.getType().name().toUpperCase().contains("PICKAXE");
    }

    private static List<Material> dontBreak = Arrays.asList(
            Material.AIR,
            Material.BEDROCK,
            Material.BARRIER,
            Material.COMMAND,
            Material.ENDER_PORTAL,
            Material.ENDER_PORTAL_FRAME,
            Material.LADDER);

    /**
     * Pending explosions keyed by player UUID; a player has at most one, so a second explosion
     * before the first is handled replaces the location. Entries are removed only in
     * onBlockExplosion.
     */
    private Map<UUID, Location> explosions = new HashMap<UUID, Location>();

    @EventHandler(ignoreCancelled = true, priority = EventPriority.LOW)
    public void onBlockBreak(BlockBreakEvent event) {
        // Breaks made by this and the other area enchantments are ignored, so blocks an explosion
        // mines cannot trigger further explosions.
        if(event instanceof HarvestersLuckEnchantment.HarvestersLuckBlockBreakEvent ||
        event instanceof BurrowEnchantment.BurrowBlockBreakEvent ||
        event instanceof TrenchEnchantment.TrenchBlockBreakEvent ||
        event instanceof ExplosiveBlockBreakEvent)
            return;
        if(event.getPlayer() == null)
            return;
        ItemStack item = event.getPlayer().getItemInHand();
        if(item == null || EnchantmentManager.getInstance().getEnchantmentLevel(item, EnchantmentManager.EXPLOSIVE) <= 0)
            return;


        // 5% chance
        if(ThreadLocalRandom.current().nextDouble(1) < 0.05) {
            Location loc = event.getBlock().getLocation();

            // The entry is stored before createExplosion so it is in place for the damage and
            // explode handlers.
            explosions.put(event.getPlayer().getUniqueId(), loc);

            // Explosion power is the level plus 3: level 1 gives 4, level 3 gives 6.
            loc.getWorld().createExplosion(loc, (float) EnchantmentManager.getInstance().getEnchantmentLevel(event.getPlayer().getItemInHand(), EnchantmentManager.EXPLOSIVE) + 3);
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    public void onPlayerDamage(EntityDamageEvent event) {
        if(explosions == null)
            return;

        // Block-explosion damage is cancelled for an entity within a 5-block box of any tracked
        // explosion.
        if(event.getCause() == DamageCause.BLOCK_EXPLOSION) {
            explosions.forEach((uuid, loc) -> loc.getWorld().getNearbyEntities(loc, 5.0, 5.0, 5.0).forEach(entity -> {
                if (entity.equals(event.getEntity()))
                    event.setCancelled(true);
            }));
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    public void onBlockExplosion(BlockExplodeEvent event) {
        if (explosions.size() <= 0)
            return;


        List<Block> blocks = event.blockList();

        // Entries are tried in map order; the first with any block within 5 of its location is
        // removed and ends the method, so one explosion consumes at most one entry.
        for(Iterator<Entry<UUID, Location>> i = explosions.entrySet().iterator(); i.hasNext();) {
            boolean found = false;

            Entry<UUID, Location> entry = i.next();

            UUID uuid = entry.getKey();
            // A copy, so that blocks can be taken out of the event's list.
            for (Block block : new ArrayList<>(blocks)) {
                // A block in a different world drops this entry, and the next entry is tried.
                if (block.getWorld() != entry.getValue().getWorld()) {
                    i.remove();
                    break;
                }

                // A listed material cancels the whole explode event, yet the loop goes on and
                // still mines the other nearby blocks.
                if (dontBreak.contains(block.getType())) {
                    event.setCancelled(true);
                    continue;
                }

                // Blocks 5 or more away stay in the event's list and are left to the explosion
                // itself.
                if (block.getLocation().distance(entry.getValue()) < 5) {
                    found = true;

                    Player player = Bukkit.getPlayer(uuid);

                    // An offline owner still counts as found, so the entry is removed though none
                    // of its blocks are mined.
                    if (player == null || !player.isOnline())
                        continue;

                    BlockBreakEvent evt = new ExplosiveBlockBreakEvent(block, player);

                    Bukkit.getPluginManager().callEvent(evt);

                    // A cancelled break leaves the block out of the explosion as well.
                    if (evt.isCancelled()) {
                        blocks.remove(block);
                        continue;
                    }

                    List<ItemStack> items = DropUtil.handleBreak(player, block);

                    // Same stacking step as in Burrow: drops are merged in a 54-slot scratch
                    // inventory, added to the player's inventory, and leftovers go to
                    // BlockBreakFullInventoryEvent.
                    Inventory temp = Bukkit.createInventory(() -> null, 54, "aoeu");
                    temp.addItem(items.toArray(new ItemStack[0]));
                    List<ItemStack> initial = Arrays.stream(temp.getContents()).filter(Objects::nonNull).collect(Collectors.toList());

                    Map<Integer, ItemStack> remaining = player.getInventory().addItem(initial.toArray(new ItemStack[0]));

                    List<ItemStack> leftovers = new ArrayList<>(remaining.values());

                    BlockBreakFullInventoryEvent fullInventoryEvent = new BlockBreakFullInventoryEvent(player, block, leftovers);
                    fullInventoryEvent.call();
                    block.setType(Material.AIR);
                }
            }

            if (!found)
                continue;
            i.remove();
            return;

        }
    }

    @Override
    public List<String> getDescription() {
        return Arrays.asList(
                ChatColor.WHITE + "Mining blocks sometimes causes an",
                ChatColor.WHITE + "explosion, breaking extra blocks. The",
                ChatColor.WHITE + "higher the level, the larger the explosion.",
                ChatColor.WHITE + "",
                ChatColor.DARK_PURPLE + "Attaches to Pickaxes.");
    }


    /**
     * Marks breaks made by this enchantment so onBlockBreak skips them.
     */
    public class ExplosiveBlockBreakEvent extends BlockBreakEvent {
        public ExplosiveBlockBreakEvent(Block theBlock, Player player) {
            super(theBlock, player);
        }
    }
}
