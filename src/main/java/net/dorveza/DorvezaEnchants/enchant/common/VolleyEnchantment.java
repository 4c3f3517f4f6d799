/*
 * Turns one arrow shot from a Volley bow into three copies scattered around the launch point. The
 * handler checks for a player shooter and an Arrow entity, then finds the enchanted bow. It spawns
 * three arrows of the same entity type, copies the original's motion and traits onto each, and
 * removes the original.
 */
package net.dorveza.DorvezaEnchants.enchant.common;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.dorveza.DorvezaEnchants.DorvezaEnchantsPlugin;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.entity.SpectralArrow;
import org.bukkit.entity.TippedArrow;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class VolleyEnchantment extends BaseEnchantment {

    VolleyEnchantment() {
        super("VOLLEY", "Volley", 1, 1);
    }

    @Override
    public boolean canEnchantItem(ItemStack item) {
        return item.getType().equals(Material.BOW);
    }


    //ensure shooter is player
    //ensure entity is arrow
    //see item in hand is volley
    //then handle
    @EventHandler
    public void onProjectileLaunch(ProjectileLaunchEvent event) {
        if (!(event.getEntity().getShooter() instanceof Player)) {
            return;
        }
        if (!(event.getEntity() instanceof Arrow)) {
            return;
        }

        Player shooter = ((Player) event.getEntity().getShooter());
        ItemStack item = shooter.getInventory().getItemInMainHand();
        // If the main hand lacks Volley, the off hand is tried, except on the 1.8 server version,
        // which has no off hand. A null main hand is not replaced.
        if (item != null && EnchantmentManager.getInstance().getEnchantmentLevel(item, EnchantmentManager.VOLLEY) <= 0) {
            if (!DorvezaEnchantsPlugin.v18) {
                item = shooter.getInventory().getItemInOffHand();
            }
        }

        // Requires a bow in the chosen hand, so Volley on another item never fires.
        if (item == null || item.getType() != Material.BOW) {
            return;
        }

        if (EnchantmentManager.getInstance().getEnchantmentLevel(item, EnchantmentManager.VOLLEY) > 0) {
            Arrow entity = (Arrow) event.getEntity();
            World world = entity.getWorld();
            Vector vector = entity.getLocation().toVector();

            ThreadLocalRandom rand = ThreadLocalRandom.current();

            // Three copies are spawned and the original is removed below, so each shot ends up as
            // three arrows.
            for (int x = 0; x < 3; x++) {

                // Each copy starts at an offset from [-1, 1) per axis times 2, so up to 2 blocks
                // away on each axis. It uses the original's entity type, which is what lets the
                // tipped and spectral casts below succeed.
                Arrow arr = ((Arrow) world.spawnEntity(
                        vector.clone().add(
                                new Vector(
                                        rand.nextDouble(-1, 1),
                                        rand.nextDouble(-1, 1),
                                        rand.nextDouble(-1, 1)
                               ).multiply(2)
                        ).toLocation(world),
                        event.getEntityType())
                );


                // Copying the velocity sends every copy along the original's path, just shifted in
                // space.
                arr.setVelocity(entity.getVelocity());
                arr.setShooter(entity.getShooter());
                arr.setBounce(entity.doesBounce());
                arr.setCritical(entity.isCritical());
                arr.setKnockbackStrength(entity.getKnockbackStrength());

                //copy potion data of tipped arrows
                if (event.getEntity() instanceof TippedArrow) {
                    ((TippedArrow) arr).setBasePotionData(((TippedArrow) event.getEntity()).getBasePotionData());
                    ((TippedArrow) arr).setColor(((TippedArrow) event.getEntity()).getColor());
                }

                //is spectral
                if (event.getEntity() instanceof SpectralArrow) {
                    ((SpectralArrow)arr).setGlowingTicks(((SpectralArrow) event.getEntity()).getGlowingTicks());
                }

                //hot burning arrow it is
                if (item.getEnchantments().containsKey(org.bukkit.enchantments.Enchantment.ARROW_FIRE)) {
                    // With Flame on the bow, each copy burns for Integer.MAX_VALUE ticks.
                    arr.setFireTicks(Integer.MAX_VALUE);
                }
            }
            // The original is removed only after the copies have read its state.
            entity.remove();
        }
    }

    @Override
    public List<String> getDescription() {
        return Arrays.asList(
                ChatColor.WHITE + "Shoots several arrows at once.",
                ChatColor.WHITE + "",
                ChatColor.DARK_PURPLE + "Attaches to Bows."
        );
    }
}
