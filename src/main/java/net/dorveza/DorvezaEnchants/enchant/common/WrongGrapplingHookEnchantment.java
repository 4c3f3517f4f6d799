/*
 * Pulls a hooked player toward an angler whose fishing rod has this enchantment, at most once
 * every ten seconds per angler. The damage handler records the shooter's UUID in a shared set when
 * the hook hits a player and the held rod is enchanted. The shooter's next fish event uses up that
 * mark, and only a CAUGHT_ENTITY state with a mark present applies the pull. The quit handler
 * drops marks for players who leave.
 */
package net.dorveza.DorvezaEnchants.enchant.common;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.dorveza.DorvezaCore.utility.CoreUtil;
import net.dorveza.DorvezaEnchants.CooldownManager;
import net.dorveza.DorvezaEnchants.Messages;
import net.dorveza.DorvezaEnchants.DorvezaEnchantsPlugin;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.FishHook;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class WrongGrapplingHookEnchantment extends BaseEnchantment {

    WrongGrapplingHookEnchantment(){
        super("WRONG_GRAPPLING_HOOK", "Wrong Grappling Hook", 1, 1);
    }

    /**
     * UUIDs of anglers whose hook has hit a player with the enchanted rod and whose pull has not
     * yet been used up by a fish event.
     */
    private Set<UUID> uuids = new HashSet<>();
    /**
     * Cooldown in milliseconds: 1000 * 10 = 10,000, which is ten seconds.
     */
    private final int cooldownLength = 1000 * 10;

    @Override
    public boolean canEnchantItem(ItemStack item) {
        return item.getType() == Material.FISHING_ROD;
    }


    @EventHandler(ignoreCancelled = true, priority = EventPriority.LOWEST)
    public void onPlayerFish(PlayerFishEvent event) {
        if (!(event.getHook().getShooter() instanceof Player)) return;
        Player shooter = (Player) event.getHook().getShooter();

        // The mark is removed before the state check, so any fish event from this shooter clears
        // it, including one that catches nothing; each pull needs a fresh hook hit.
        boolean present = uuids.remove(shooter.getUniqueId());

        if (event.getState() == PlayerFishEvent.State.CAUGHT_ENTITY) {
            if (!present) return;

            if (CooldownManager.isOnCooldown(event.getPlayer().getUniqueId(), EnchantmentManager.WRONG_GRAPPLING_HOOK)) {
                Long startTime = CooldownManager.getStartTime(event.getPlayer().getUniqueId(), EnchantmentManager.WRONG_GRAPPLING_HOOK);
                // The int cast applies to the millisecond difference before the integer division,
                // so partial seconds are dropped: 10,000 minus 3,500 elapsed gives 6,500, which
                // becomes 6.
                int secondsRemaining = (int) (cooldownLength - (System.currentTimeMillis() - startTime)) / 1000;
                Messages.ON_COOLDOWN.msg(event.getPlayer(), "%enchantment%", this.getHandle(), "%time%", CoreUtil.niceFormat(secondsRemaining));
                return;
            }

            // The cooldown is stored under this enchantment's own key, apart from GRAPPLING_HOOK's.
            Map<Enchantment, Long> startTime = new HashMap<>();
            startTime.put(EnchantmentManager.WRONG_GRAPPLING_HOOK, System.currentTimeMillis());
            CooldownManager.addCooldown(event.getPlayer().getUniqueId(), EnchantmentManager.WRONG_GRAPPLING_HOOK, cooldownLength, startTime);

            // Both vectors are clones of eye positions, so the in-place subtract below leaves the
            // players' locations unchanged.
            Vector shooterVec = shooter.getEyeLocation().toVector().clone(), shotVec = ((Player) event.getCaught()).getEyeLocation().toVector().clone();

            // Shooter minus caught points from the caught player to the angler, and normalizing
            // gives unit length; a target 4 blocks east at equal height gets (-4, 0, 0), which
            // becomes (-1, 0, 0).
            event.getCaught().setVelocity(shooterVec.subtract(shotVec).normalize().multiply(1));
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        if (!(event.getDamager() instanceof FishHook) || !(event.getEntity() instanceof Player)) return;

        if (!(((FishHook) event.getDamager()).getShooter() instanceof Player)) return;
        Player shooter = (Player) ((FishHook) event.getDamager()).getShooter();

        ItemStack item = shooter.getInventory().getItemInMainHand();

        // The main hand is checked first. The off hand is checked only when it lacks the
        // enchantment and DorvezaEnchantsPlugin.v18 is false.
        if (item != null && EnchantmentManager.getInstance().getEnchantmentLevel(item, EnchantmentManager.WRONG_GRAPPLING_HOOK) <= 0 && !DorvezaEnchantsPlugin.v18) {
            item = shooter.getInventory().getItemInOffHand();
        }

        if (item == null || EnchantmentManager.getInstance().getEnchantmentLevel(item, EnchantmentManager.WRONG_GRAPPLING_HOOK) <= 0) return;

        // Arms the pull for this shooter's next fish event. A second hit before that event changes
        // nothing, because the set holds each UUID only once.
        uuids.add(shooter.getUniqueId());
    }

    @EventHandler(ignoreCancelled = true)
    public void onPlayerQuit(PlayerQuitEvent event) {
        uuids.remove(event.getPlayer().getUniqueId());
    }

    @Override
    public List<String> getDescription() {
        return Arrays.asList(
                ChatColor.WHITE + "Hook your enemies with a fishing",
                ChatColor.WHITE + "rod to pull them to you.",
                ChatColor.WHITE + "",
                ChatColor.DARK_PURPLE + "Attaches to Fishing Rods."
        );
    }

}
