/*
 * Gives pickaxes a timed area-mining mode. Sneaking and right-clicking with an enchanted item
 * records a cooldown start in CooldownManager, keyed by player UUID and this enchantment. While
 * that start is under 20 seconds old, each player move clears a cube of blocks around the player.
 * The interact handler and the move handler share state only through that record, so activation
 * must come first. Each block is filtered, offered to other listeners as a BurrowBlockBreakEvent,
 * and has its drops pushed into the player's inventory.
 */
package net.dorveza.DorvezaEnchants.enchant.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import net.dorveza.DorvezaCore.utility.CoreUtil;
import net.dorveza.DorvezaEnchants.CooldownManager;
import net.dorveza.DorvezaEnchants.Messages;
import net.dorveza.DorvezaEnchants.DorvezaEnchantsPlugin;
import net.dorveza.prisons.util.drop.BlockBreakFullInventoryEvent;
import net.dorveza.prisons.util.drop.DropUtil;
import net.dorveza.skycadeworldguardapi.WorldGuardAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class BurrowEnchantment extends BaseEnchantment {
    BurrowEnchantment() {
        super("BURROW",
                "Burrow",
                1,
                2);
    }

    /**
     * Length of the active window in milliseconds; onPlayerMove adds it to the recorded start
     * time, so 20000 ms gives the 20 seconds in the description.
     */
    private final int duration = 20000;

    /**
     * Full cooldown in milliseconds (five minutes), counted from activation and also used for the
     * seconds-left message.
     */
    private final int cooldownLength = 300000;

    @Override
    public boolean canEnchantItem(ItemStack item) {
        return item.getType().name().toUpperCase().contains("PICKAXE");
    }

    /**
     * Materials the move handler never mines; AIR is listed so empty cells of the cube are skipped
     * before any event is fired.
     */
    private static List<Material> dontBreak = Arrays.asList(
            Material.AIR,
            Material.BEDROCK,
            Material.BARRIER,
            Material.COMMAND,
            Material.ENDER_PORTAL,
            Material.ENDER_PORTAL_FRAME,
            Material.LADDER);

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        if(!event.getAction().equals(Action.RIGHT_CLICK_AIR) && !event.getAction().equals(Action.RIGHT_CLICK_BLOCK))
            return;
        if(!event.getPlayer().isSneaking())
            return;
        if(event.getItem() == null || EnchantmentManager.getInstance().getEnchantmentLevel(event.getItem(), EnchantmentManager.BURROW) <= 0)
            return;

        if(CooldownManager.isOnCooldown(event.getPlayer().getUniqueId(), EnchantmentManager.BURROW)) {
            Long startTime = CooldownManager.getStartTime(event.getPlayer().getUniqueId(), EnchantmentManager.BURROW);

            // The remaining milliseconds are cut to whole seconds: activation 120500 ms ago gives
            // 300000 - 120500 = 179500, shown as 179.
            int secondsRemaining = (int) (cooldownLength - (System.currentTimeMillis() - startTime)) / 1000;

            Messages.ON_COOLDOWN.msg(event.getPlayer(), "%enchantment%", getHandle(), "%time%", CoreUtil.niceFormat(secondsRemaining));

            return;
        }

        // The start time stored here is what onPlayerMove later reads back through
        // CooldownManager.getStartTime.
        Map<Enchantment, Long> startTime = new HashMap<Enchantment, Long>();
        startTime.put(EnchantmentManager.BURROW, System.currentTimeMillis());

        CooldownManager.addCooldown(event.getPlayer().getUniqueId(), EnchantmentManager.BURROW, duration, cooldownLength, startTime);

        Messages.ENCHANT_ACTIVATED.msg(event.getPlayer(), "%enchantment%", EnchantmentManager.BURROW.getHandle());
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onPlayerMove(PlayerMoveEvent event) {
        Calendar cal = Calendar.getInstance();
        long now = cal.getTimeInMillis();

        Player player = event.getPlayer();

        if(!CooldownManager.isOnCooldown(player.getUniqueId(), EnchantmentManager.BURROW))
            return;
        // Being on cooldown is not enough: mining runs only until start + duration, so moves after
        // 20 seconds do nothing for the rest of the five minutes.
        if(CooldownManager.getStartTime(player.getUniqueId(), EnchantmentManager.BURROW) + duration <= now)
            return;


        List<Block> blocksToMine = getBlocksToMine(player, player.getItemInHand());

        blocksToMine.forEach(block -> {
            if(dontBreak.contains(block.getType())) return;

            // Blocks below the player's feet level are skipped so the floor stays; at radius 2
            // only y offsets 0 to 2 remain, 75 of the 125 positions.
            if(block.getLocation().getY() <= player.getLocation().getBlockY() - 1) return;

            if(isProtected(block)) return;

            // A distinct subclass lets other listeners cancel the break, while
            // ExplosiveEnchantment recognises it and rolls no explosion for it.
            BurrowBlockBreakEvent evt = new BurrowBlockBreakEvent(block, player);
            Bukkit.getPluginManager().callEvent(evt);

            if(evt.isCancelled()) return;

            List<ItemStack> items = DropUtil.handleBreak(player, block);

            // Drops are merged into stacks in a scratch 54-slot inventory, the non-null stacks are
            // offered to the player, and what does not fit goes to BlockBreakFullInventoryEvent
            // before the block becomes air.
            Inventory temp = Bukkit.createInventory(() -> null, 54, "aoeu");
            temp.addItem(items.toArray(new ItemStack[0]));
            List<ItemStack> initial = Arrays.stream(temp.getContents()).filter(Objects::nonNull).collect(Collectors.toList());

            Map<Integer, ItemStack> remaining = player.getInventory().addItem(initial.toArray(new ItemStack[0]));

            List<ItemStack> leftovers = new ArrayList<>(remaining.values());

            BlockBreakFullInventoryEvent fullInventoryEvent = new BlockBreakFullInventoryEvent(player, block, leftovers);
            fullInventoryEvent.call();
            block.setType(Material.AIR);
        });
    }

    /**
     * Returns the cube centred on the player's block with side 2 × level + 1: level 1 gives 27
     * blocks, level 2 gives 125, unfiltered.
     */
    private List<Block> getBlocksToMine(Player player, ItemStack item) {
        Location l = player.getLocation();

        int px = l.getBlockX(),
                py = l.getBlockY(),
                pz = l.getBlockZ();

        List<Block> blocks = new ArrayList<>();

        int level = EnchantmentManager.getInstance().getEnchantmentLevel(item, EnchantmentManager.BURROW);

        for (int x = -level; x <= level; x++) {
            for (int y = -level; y <= level; y++) {
                for (int z = -level; z <= level; z++) {
                    Block b = new Location(l.getWorld(), px + x, py + y, pz + z).getBlock();
                    blocks.add(b);
                }
            }
        }

        return blocks;
    }

    /**
     * Protected when any WorldGuard region at the block has ENCHANTS_EDIT_DENY set to true; an
     * unset (null) flag does not protect.
     */
    private boolean isProtected(Block block) {
        return WorldGuardAPI.getRegionManager(block.getWorld()).getApplicableRegions(block.getLocation().toVector())
                .getRegions().stream().anyMatch(r -> {
                    Boolean f = r.getFlag(DorvezaEnchantsPlugin.ENCHANTS_EDIT_DENY);
                    return f != null && f;
                });
    }

    @Override
    public List<String> getDescription() {
        return Arrays.asList(
                ChatColor.WHITE + "Breaks blocks around you as you walk.",
                ChatColor.WHITE + "The higher the level, the larger the radius.",
                ChatColor.WHITE + "Shift + Right Click to activate.",
                ChatColor.WHITE + "Lasts for 20 seconds, 5 minute cooldown.",
                ChatColor.WHITE + "",
                ChatColor.DARK_PURPLE + "Attaches to Pickaxes.");
    }

    public class BurrowBlockBreakEvent extends BlockBreakEvent {
        public BurrowBlockBreakEvent(Block theBlock, Player player) {
            super(theBlock, player);
        }
    }
}
