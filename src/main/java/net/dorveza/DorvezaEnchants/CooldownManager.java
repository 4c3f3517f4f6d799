/*
 * Tracks per-player cooldowns for custom enchantments in a static map from player UUID to a map of
 * enchantment start times. addCooldown stores the start times and schedules a Bukkit task that
 * later clears the entry through removeCooldown. removeCooldown also tells an online player the
 * enchantment is off cooldown. The longer overload first schedules an "ended" message. Callers
 * test isOnCooldown before getStartTime.
 */
package net.dorveza.DorvezaEnchants;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.dorveza.DorvezaEnchants.enchant.common.Enchantment;

import org.bukkit.Bukkit;
import org.bukkit.scheduler.BukkitRunnable;

public class CooldownManager {

    /**
     * The first time a UUID is added, put stores the caller's startTime map itself, not a copy.
     * Later calls merge their entries into that stored map.
     */
    private static Map<UUID, Map<Enchantment, Long>> cooldowns = new HashMap<>();

    public static boolean isOnCooldown(UUID uuid, Enchantment enchantment) {

        return cooldowns.containsKey(uuid) && cooldowns.get(uuid).containsKey(enchantment);

    }

    /**
     * Precondition: isOnCooldown(uuid, enchantment) is true. An unknown UUID makes the first get
     * return null, so the chained get throws NullPointerException; a missing enchantment just
     * yields null.
     */
    public static Long getStartTime(UUID uuid, Enchantment enchantment) {

        return cooldowns.get(uuid).get(enchantment);

    }

    /**
     * Every entry of startTime is merged in, but the scheduled task removes only the given
     * enchantment's entry.
     */
    public static void addCooldown(UUID uuid, Enchantment enchantment, int cooldownLength, Map<Enchantment, Long> startTime) {

        if (cooldowns.containsKey(uuid)) {
            cooldowns.get(uuid).putAll(startTime);
        } else {
            cooldowns.put(uuid, startTime);
        }

        // milliseconds to ticks, 50 ms a tick
        cooldownLength = cooldownLength / 50;

        // The delay is the truncated tick count: 240000 ms gives 4800 ticks and 120 ms gives 2.
        new BukkitRunnable() {
            @Override
            public void run() {

                removeCooldown(uuid, enchantment);

            }
        }.runTaskLater(DorvezaEnchantsPlugin.getInstance(), cooldownLength);

    }

    /**
     * Both timers start from this call, so cooldownLength counts from activation, not from the end
     * of duration. For example, 3000 and 10000 ms send the ended message at tick 60 and remove the
     * cooldown at tick 200.
     */
    public static void addCooldown(UUID uuid, Enchantment enchantment, int duration, int cooldownLength, Map<Enchantment, Long> startTime) {

        if (cooldowns.containsKey(uuid)) {
            cooldowns.get(uuid).putAll(startTime);
        } else {
            cooldowns.put(uuid, startTime);
        }

        // milliseconds to ticks, 50 ms a tick
        duration = duration / 50;
        cooldownLength = cooldownLength / 50;

        new BukkitRunnable() {
            @Override
            public void run() {

                // The online check comes first because Bukkit.getPlayer returns null for a player
                // who is not online.
                if (Bukkit.getOfflinePlayer(uuid).isOnline())
                    Messages.ENCHANT_ENDED.msg(Bukkit.getPlayer(uuid), "%enchantment%",
                            enchantment.getHandle());
            }
        }.runTaskLater(DorvezaEnchantsPlugin.getInstance(), duration);

        new BukkitRunnable() {
            @Override
            public void run() {

                removeCooldown(uuid, enchantment);

            }
        }.runTaskLater(DorvezaEnchantsPlugin.getInstance(), cooldownLength);

    }

    /**
     * Same precondition as getStartTime, since an unknown UUID throws here. The message is sent
     * before the entry is removed.
     */
    public static void removeCooldown(UUID uuid, Enchantment enchantment) {

        if (Bukkit.getOfflinePlayer(uuid).isOnline())
            Messages.ENCHANT_OFF_COLDOWN.msg(Bukkit.getPlayer(uuid), "%enchantment%",
                    enchantment.getHandle());

        cooldowns.get(uuid).remove(enchantment);

    }

    /**
     * Same removal as removeCooldown, but no off-cooldown message is sent.
     */
    public static void removeCooldownSilent(UUID uuid, Enchantment enchantment) {

        cooldowns.get(uuid).remove(enchantment);

    }

}
