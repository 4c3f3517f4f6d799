/*
 * Gives a chance to repair the attacker's worn armour when they land a critical-style hit on
 * another player with a Tinkerous Touch sword. The damage handler checks the crit conditions at
 * hit time. It then schedules a task one tick later, which rechecks cancellation, rolls a 10%
 * chance and lowers the damage value of each armour piece by 4.
 */
package net.dorveza.DorvezaEnchants.enchant.common;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.dorveza.DorvezaEnchants.DorvezaEnchantsPlugin;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class TinkerousTouchEnchantment extends BaseEnchantment {

    /**
     * Scheduler owner for the delayed repair task, looked up once when the enchantment is
     * constructed.
     */
    private JavaPlugin plugin = JavaPlugin.getPlugin(DorvezaEnchantsPlugin.class);

    TinkerousTouchEnchantment() {
        super("TINKEROUS_TOUCH", "Tinkerous Touch", 1, 1);
    }

    @Override
    public boolean canEnchantItem(ItemStack item) {
        // Matches by name, so any material whose name contains "SWORD" qualifies.
        return item.getType().name().toUpperCase().contains("SWORD");
    }

    @EventHandler(ignoreCancelled = true)
    public void onSwordCritDamage(EntityDamageByEntityEvent event) {

        // Only consider player vs player damage
        if (!(event.getDamager() instanceof Player) || !(event.getEntity() instanceof Player)) return;

        Player damager = ((Player) event.getDamager()).getPlayer();

        final ItemStack item = ((Player) event.getDamager()).getInventory().getItemInHand();

        if (item != null && EnchantmentManager.getInstance().getEnchantmentLevel(item, EnchantmentManager.TINKEROUS_TOUCH) > 0) {

            // Treats a hit as a crit only when all of these hold: the attacker is falling; the
            // block 0.001 below their feet is transparent, so they are airborne; they are not
            // standing in either water type; they are not blind; they are not riding; and they are
            // not sprinting.
            if (damager.getFallDistance() > 0.0F && damager.getLocation().toVector().subtract(new Vector(0, 0.001, 0)).toLocation(damager.getLocation().getWorld()).getBlock().getType().isTransparent() && !damager.getLocation().getBlock().getType().equals(Material.WATER) && !damager.getLocation().getBlock().getType().equals(Material.STATIONARY_WATER) && !damager.hasPotionEffect(PotionEffectType.BLINDNESS) && !damager.isInsideVehicle() && !damager.isSprinting()) {

                // Delaying one tick lets every later handler run first, so a hit cancelled after
                // this one gets no repair.
                new BukkitRunnable() {
                    @Override
                    public void run() {

                        // Handlers running after this one may have cancelled the event, and the
                        // repair honours that.
                        if (event.isCancelled()) {
                            return;
                        }

                        // 10% chance per qualifying crit.
                        if (ThreadLocalRandom.current().nextDouble(1) < 0.1) {

                            ItemStack helmet = damager.getInventory().getHelmet();
                            // The name check skips non-helmet items in the head slot, such as
                            // blocks or skulls.
                            if (helmet != null && helmet.getType().name().contains("HELMET")) {
                                final short helmetDurability = helmet.getDurability();
                                // Durability here counts damage taken, so subtracting repairs. The
                                // value is clamped at 0, e.g. 10 becomes 6 and 3 becomes 0.
                                damager.getInventory().getHelmet().setDurability(helmetDurability < 4 ? (short) 0 : (short) (helmetDurability - 4));
                            }

                            ItemStack chestplate = damager.getInventory().getChestplate();
                            if (chestplate != null && chestplate.getType().name().contains("CHESTPLATE")) {
                                final short chestplateDurability = chestplate.getDurability();
                                damager.getInventory().getChestplate().setDurability(chestplateDurability < 4 ? (short) 0 : (short) (chestplateDurability - 4));
                            }

                            ItemStack leggings = damager.getInventory().getLeggings();
                            if (leggings != null && leggings.getType().name().contains("LEGGINGS")) {
                                final short leggingsDurability = leggings.getDurability();
                                damager.getInventory().getLeggings().setDurability(leggingsDurability < 4 ? (short) 0 : (short) (leggingsDurability - 4));
                            }

                            ItemStack boots = damager.getInventory().getBoots();
                            if (boots != null && boots.getType().name().contains("BOOTS")) {
                                final short bootsDurability = boots.getDurability();
                                damager.getInventory().getBoots().setDurability(bootsDurability < 4 ? (short) 0 : (short) (bootsDurability - 4));
                            }
                        }
                    }
                }.runTaskLater(plugin, 1L);
            }
        }
    }

    @Override
    public List<String> getDescription() {
        return Arrays.asList(
                ChatColor.WHITE + "A chance to repair your armour",
                ChatColor.WHITE + "when you crit an enemy.",
                ChatColor.WHITE + "",
                ChatColor.DARK_PURPLE + "Attaches to Swords."
        );
    }
}
