/*
 * Pulls a player toward their fishing hook when it lands in the ground while they hold a rod with
 * this enchantment, with a 10-second cooldown kept in CooldownManager.
 */
package net.dorveza.DorvezaEnchants.enchant.common;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dorveza.DorvezaCore.utility.CoreUtil;
import net.dorveza.DorvezaEnchants.CooldownManager;
import net.dorveza.DorvezaEnchants.Messages;
import net.dorveza.DorvezaEnchants.DorvezaEnchantsPlugin;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class GrapplingHookEnchantment extends BaseEnchantment {
    GrapplingHookEnchantment() {
        super("GRAPPLING_HOOK",
                "Grappling Hook",
                1,
                1);
    }

    @Override
    public boolean canEnchantItem(ItemStack item) {
        return item.getType() == Material.FISHING_ROD;
    }

    /**
     * Cooldown in milliseconds (10 seconds), also used for the seconds-left message.
     */
    private final int cooldownLength = 10000;

    @EventHandler(ignoreCancelled = true, priority = EventPriority.LOWEST)
    public void onPlayerFish(PlayerFishEvent event) {
        // Hooks cast by anything other than a player are ignored.
        if (!(event.getHook().getShooter() instanceof Player))
            return;

        Player shooter = (Player) event.getHook().getShooter();

        ItemStack item = shooter.getInventory().getItemInMainHand();

        // If the main-hand item lacks the enchantment, the off hand is checked instead. This
        // fallback is skipped when DorvezaEnchantsPlugin.v18 is set.
        if(item != null && EnchantmentManager.getInstance().getEnchantmentLevel(item, EnchantmentManager.GRAPPLING_HOOK) <= 0
                && !DorvezaEnchantsPlugin.v18)
            item = shooter.getInventory().getItemInOffHand();

        if(item == null || EnchantmentManager.getInstance().getEnchantmentLevel(item, EnchantmentManager.GRAPPLING_HOOK) <= 0)
            return;

        // Only the IN_GROUND state triggers a pull; every other fishing state passes through
        // untouched.
        if(event.getState() == PlayerFishEvent.State.IN_GROUND) {
            if (CooldownManager.isOnCooldown(event.getPlayer().getUniqueId(), EnchantmentManager.GRAPPLING_HOOK)) {
                Long startTime = CooldownManager.getStartTime(event.getPlayer().getUniqueId(), EnchantmentManager.GRAPPLING_HOOK);

                // Remaining time cut to whole seconds: 3400 ms since the start leaves 6600 ms,
                // shown as 6.
                int secondsRemaining = (int) (cooldownLength - (System.currentTimeMillis() - startTime)) / 1000;

                Messages.ON_COOLDOWN.msg(event.getPlayer(), "%enchantment%", getHandle(), "%time%", CoreUtil.niceFormat(secondsRemaining));

                return;
            }

            Map<Enchantment, Long> startTime = new HashMap<Enchantment, Long>();
            startTime.put(EnchantmentManager.GRAPPLING_HOOK, System.currentTimeMillis());

            // The cooldown starts before the distance check, so a hook landing within 0.5 blocks
            // still uses it up.
            CooldownManager.addCooldown(event.getPlayer().getUniqueId(), EnchantmentManager.GRAPPLING_HOOK, cooldownLength, startTime);


            // Vector from the player's position to the hook, built from a clone of the hook
            // location.
            Vector toHook = event.getHook().getLocation().clone().toVector().subtract(shooter.getLocation().toVector());

            if (toHook.length() > 0.5) {
                // Speed 2 toward the hook plus 0.5 upward, whatever the distance: a hook due east
                // gives velocity (2, 0.5, 0).
                shooter.setVelocity(toHook.normalize().multiply(2).add(new Vector(0, 0.5, 0)));
            }
        }
    }

    @Override
    public List<String> getDescription() {
        return Arrays.asList(
                ChatColor.WHITE + "Hook your enemies with a fishing",
                ChatColor.WHITE + "rod to pull them to you.",
                ChatColor.WHITE + "",
                ChatColor.DARK_PURPLE + "Attaches to Fishing Rods.");
    }
}
