/*
 * Implements a bow enchantment that can pull a shot player towards the shooter. Launching an arrow
 * marks or unmarks its shooter in the pull set, depending on whether the bow in hand carries the
 * enchantment. On a later projectile hit on a player, a 10 percent roll decides whether the victim
 * is pulled, and a pull or a too-close target consumes the mark. The hit is checked two ticks late
 * and the velocity set one tick after that, so the launch has marked the shooter well before the
 * check runs.
 */
package net.dorveza.DorvezaEnchants.enchant.common;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.dorveza.DorvezaEnchants.DorvezaEnchantsPlugin;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class PullEnchantment extends BaseEnchantment {

    /**
     * Owner of the tasks scheduled below.
     */
    private JavaPlugin plugin;
    /**
     * Shooters whose last arrow came from a PULL bow. An entry is consumed when a pull happens or
     * the target is too close, and dropped when the shooter's next arrow comes from anything but a
     * PULL bow.
     */
    private Set<UUID> pull = new HashSet<>();

    PullEnchantment() {
        super("PULL", "Cupid's Touch", 1, 1);

        plugin = JavaPlugin.getPlugin(DorvezaEnchantsPlugin.class);
    }

    @Override
    public boolean canEnchantItem(ItemStack item) {
        return item.getType() == Material.BOW;
    }

    /**
     * LOWEST priority, yet the checks run two ticks later, so a cancellation by any later handler
     * is seen by isCancelled first.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.LOWEST)
    public void onArrowDamage(EntityDamageByEntityEvent event) {
        new BukkitRunnable() {
            @Override
            public void run() {
                if (event.isCancelled()) {
                    return;
                }

                if (!event.getCause().equals(EntityDamageEvent.DamageCause.PROJECTILE)) {
                    return;
                }

                // Only projectiles shot by a player; the shooter's UUID is the key into the pull
                // set.
                if (!(event.getDamager() instanceof Projectile && ((Projectile) event.getDamager()).getShooter() instanceof Player)) {
                    return;
                }

                if (event.getEntity() instanceof Player) {
                    UUID damager = ((Player) ((Projectile) event.getDamager()).getShooter()).getUniqueId();

                    if (pull.contains(damager)) {
                        // nextDouble(1.0) is uniform in [0, 1), so a pull happens one time in ten;
                        // a failed roll keeps the mark until the shooter's next launch.
                        if (ThreadLocalRandom.current().nextDouble(1.0) < 0.1) {
                            Player damagee = (Player) event.getEntity();

                            // Points from the victim to the shooter; its dot product with itself
                            // is the squared distance, so under 1 means closer than one block, and
                            // a zero vector cannot be normalized.
                            Vector toShooter = Bukkit.getPlayer(damager).getLocation().toVector().subtract(damagee.getLocation().toVector());
                            if (toShooter.dot(toShooter) < 1) {
                                pull.remove(damager);
                                return;
                            }
                            // Unit length towards the shooter plus 0.5 upward: a shooter due east
                            // gives (1, 0.5, 0).
                            final Vector vector = toShooter.normalize().multiply(1).add(new Vector(0, 0.5, 0));
                            // The velocity is applied one more tick later, three ticks after the
                            // hit in all.
                            new BukkitRunnable() {
                                @Override
                                public void run() {
                                    damagee.setVelocity(vector);
                                }
                            }.runTaskLater(plugin, 1);

                            pull.remove(damager);
                        }
                    }
                }
            }
        }.runTaskLater(plugin, 2);
    }

    @EventHandler(ignoreCancelled = true)
    public void onProjectileLaunch(ProjectileLaunchEvent event) {
        // Only arrows shot by players count.
        if (!(event.getEntity().getShooter() instanceof Player)) {
            return;
        }

        if (!(event.getEntity() instanceof Arrow)) {
            return;
        }

        Player shooter = (Player) event.getEntity().getShooter();
        // Each arrow unmarks the shooter first; only one from a PULL bow marks them again below.
        pull.remove(shooter.getUniqueId());
        // getItemInMainHand is the newer API; on non-1.8 servers the off hand is checked when the
        // main-hand item lacks PULL, so a bow in either hand can mark the shooter.
        ItemStack item = shooter.getInventory().getItemInMainHand();

        if (item != null && EnchantmentManager.getInstance().getEnchantmentLevel(item, EnchantmentManager.PULL) <= 0
                && !DorvezaEnchantsPlugin.v18) {
            item = shooter.getInventory().getItemInOffHand();
        }

        // Not a bow, so the shooter stays unmarked.
        if (item == null || item.getType() != Material.BOW) {
            return;
        }


        if (EnchantmentManager.getInstance().getEnchantmentLevel(item, EnchantmentManager.PULL) > 0) {
            pull.add(shooter.getUniqueId());
        }
    }


    @Override
    public List<String> getDescription() {
        return Arrays.asList(
                ChatColor.WHITE + "Pull players towards you",
                ChatColor.WHITE + "when you shoot them.",
                ChatColor.WHITE + "",
                ChatColor.DARK_PURPLE + "Attaches to Bows.");
    }
}
