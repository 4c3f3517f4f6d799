/*
 * Implements a sword enchantment that throws its holder backwards when another player hits them. A
 * right-click without sneaking starts the cooldown, and for the configured ability time after that
 * start, a player hit is cancelled and turned into a launch with the configured velocity. The
 * launched player's UUID goes into the shared static list, which blocks further launches until
 * landing. Fall damage, which is cancelled, or a landing seen in the move handler removes the
 * entry.
 */
package net.dorveza.DorvezaEnchants.enchant.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.dorveza.DorvezaCore.utility.CoreUtil;
import net.dorveza.DorvezaEnchants.CooldownManager;
import net.dorveza.DorvezaEnchants.Messages;
import net.dorveza.DorvezaEnchants.DorvezaEnchantsPlugin;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class RetreatEnchantment extends BaseEnchantment {

    /**
     * 45 seconds, passed to addCooldown and used to work out the seconds left.
     */
    private final int cooldownLength = 45000; // in ms

    /**
     * Read from the plugin config once, when the class is initialized, so the plugin instance must
     * exist by then and later config reloads are not seen; the defaults are 3000 ms, 1 upward and
     * 8 backwards.
     */
    private static final int RETREAT_ABILITY_DURATION_MS = DorvezaEnchantsPlugin.getInstance().getConfig().getInt("retreat-ability-duration", 3000);
    private static final double RETREAT_VELOCITY_Y = DorvezaEnchantsPlugin.getInstance().getConfig().getDouble("retreat-velocity.y", 1);
    private static final double RETREAT_VELOCITY_BACK = DorvezaEnchantsPlugin.getInstance().getConfig().getDouble("retreat-velocity.backwards", 8);

    /**
     * Players launched who have not yet landed. Shared by all instances.
     */
    private static List<UUID> playersToDisableFallDamage = new ArrayList<>();

    RetreatEnchantment() {
        super("RETREAT", "Retreat", 1, 1);
    }

    @Override
    public boolean canEnchantItem(ItemStack item) {
        return item.getType().name().toUpperCase().contains("SWORD");
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Right clicks only, and only without sneaking, the opposite of the sneaking click that
        // Onslaught uses; an empty hand gives a null item.
        if (!event.getAction().equals(Action.RIGHT_CLICK_AIR) && !event.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
            return;
        }

        if (event.getPlayer().isSneaking()) {
            return;
        }

        if (event.getItem() == null) {
            return;
        }
        if (EnchantmentManager.getInstance().getEnchantmentLevel(event.getItem(), EnchantmentManager.RETREAT) > 0) {
            if (CooldownManager.isOnCooldown(event.getPlayer().getUniqueId(), EnchantmentManager.RETREAT)) {

                Long startTime = CooldownManager.getStartTime(event.getPlayer().getUniqueId(), EnchantmentManager.RETREAT);

                // Truncates to whole seconds: 45000 - 12300 elapsed = 32700 ms gives 32.
                int secondsRemaining = (int) (cooldownLength - (System.currentTimeMillis() - startTime)) / 1000;

                Messages.ON_COOLDOWN.msg(event.getPlayer(),
                        new String[]{"%enchantment%", this.getHandle(), "%time%", CoreUtil.niceFormat(secondsRemaining)});

                return;

            }

            Map<Enchantment, Long> startTime = new HashMap<>();
            startTime.put(EnchantmentManager.RETREAT, System.currentTimeMillis());
            // The ability window starts now and lasts RETREAT_ABILITY_DURATION_MS, while the 45 s
            // cooldown runs from the same start.
            CooldownManager.addCooldown(event.getPlayer().getUniqueId(), EnchantmentManager.RETREAT, RETREAT_ABILITY_DURATION_MS, cooldownLength, startTime);
            Messages.ENCHANT_ACTIVATED.msg(event.getPlayer(), new String[]{"%enchantment%", EnchantmentManager.RETREAT.getHandle()});
        }
    }

    /**
     * HIGHEST and skipped if already cancelled, so lower-priority handlers decide first whether
     * the hit stands.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    public void onPlayerDamage(EntityDamageByEntityEvent event) {
        // Only player-on-player hits, and only when the player being hit holds the enchanted item.
        if (event.getDamager() instanceof Player && event.getEntity() instanceof Player) {
            Player player = (Player) event.getEntity();

            if (player.getItemInHand() != null) {
                if (EnchantmentManager.getInstance().getEnchantmentLevel(player.getItemInHand(), EnchantmentManager.RETREAT) > 0) {

                    // Calendar gives the same epoch milliseconds as the System.currentTimeMillis
                    // value stored as the start time.
                    Calendar cal = Calendar.getInstance();
                    long now = cal.getTimeInMillis();
                    // Active while start + duration is still after now: with the 3000 ms default,
                    // a hit 2500 ms after activation launches and one at 3000 ms does not.
                    if (CooldownManager.isOnCooldown(player.getUniqueId(), EnchantmentManager.RETREAT) && CooldownManager.getStartTime(player.getUniqueId(), EnchantmentManager.RETREAT)
                            + RETREAT_ABILITY_DURATION_MS > now) {
                        // Still airborne from an earlier launch, so this hit is left alone and
                        // deals its damage.
                        if (playersToDisableFallDamage.contains(player.getUniqueId())) {
                            return;
                        }
                        event.setCancelled(true);
                        // Facing reversed and scaled, then the y part replaced: facing (0, 0, 1)
                        // with the defaults gives (0, 0, -8), then (0, 1, -8); looking up or down
                        // shrinks the horizontal push, since pitch is part of the direction.
                        Vector backWardsVector = player.getLocation().getDirection().multiply(-1).multiply(RETREAT_VELOCITY_BACK);
                        backWardsVector.setY(RETREAT_VELOCITY_Y);

                        player.setVelocity(backWardsVector);

                        // Until landing clears this, later hits do not launch again.
                        playersToDisableFallDamage.add(player.getUniqueId());
                    }

                }
            }
        }
    }

    /**
     * The first fall damage after a launch is cancelled and ends the player's entry, which also
     * allows the next launch.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.NORMAL)
    public void onPlayerFallDamage(EntityDamageEvent event) {
        if (event.getCause().equals(EntityDamageEvent.DamageCause.FALL) && event.getEntity() instanceof Player) {
            Player player = (Player) event.getEntity();
            if (playersToDisableFallDamage.contains(player.getUniqueId())) {
                event.setCancelled(true);
                playersToDisableFallDamage.remove(player.getUniqueId());
            }
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onPlayerMove(PlayerMoveEvent event) {
        UUID uuid = event.getPlayer().getUniqueId();
        // Coming down onto a block or into water also clears the mark, since a short drop or a
        // landing in water deals no fall damage. A tick later, so the fall damage of a landing
        // that does hurt is still cancelled first.
        if (playersToDisableFallDamage.contains(uuid) && event.getTo().getY() < event.getFrom().getY()
                && !event.getTo().clone().subtract(0, 0.001, 0).getBlock().getType().isTransparent()) {
            // Several move events on one landing may each schedule this; removing a UUID that is
            // no longer in the list does nothing.
            Bukkit.getScheduler().runTaskLater(DorvezaEnchantsPlugin.getInstance(), () -> playersToDisableFallDamage.remove(uuid), 1);
        }
    }

    @Override
    public List<String> getDescription() {
        // Shown as the enchantment's lore, in the same form as the other enchantments'
        // descriptions.
        return Arrays.asList(
                ChatColor.WHITE + "Launches you backwards when hit.",
                ChatColor.WHITE + "",
                ChatColor.DARK_PURPLE + "Attaches to Swords.");
    }

}
