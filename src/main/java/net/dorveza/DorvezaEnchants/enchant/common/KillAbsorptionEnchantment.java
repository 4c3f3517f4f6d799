/*
 * Listens for player deaths and, when the killer holds an item with this enchantment, gives that
 * killer Absorption. Only whether the level is above zero matters; the level itself never changes
 * the effect.
 */
package net.dorveza.DorvezaEnchants.enchant.common;

import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Sword enchantment: killing a player gives the killer Absorption for 10 seconds.
 */
public class KillAbsorptionEnchantment extends BaseEnchantment {

    KillAbsorptionEnchantment() {
        super("KILLABSORPTION", "Kill Absorption", 1, 1);
    }

    @Override
    public boolean canEnchantItem(ItemStack item) {
        // Name match, so any material whose name contains SWORD qualifies.
        return item.getType().name().toUpperCase().contains("SWORD");
    }

    /**
     * MONITOR runs after listeners of every other priority for the same event.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerDeath(PlayerDeathEvent event) {
        // The killer is null unless a player landed the kill.
        Player killer = event.getEntity().getKiller();

        if (killer == null) {
            return;
        }

        ItemStack item = killer.getItemInHand();

        if (item == null || EnchantmentManager.getInstance().getEnchantmentLevel(item, EnchantmentManager.KILLABSORPTION) <= 0) {
            return;
        }

        // 20 * 10 ticks is 200 ticks, which is 10 seconds at 20 ticks per second; amplifier 0 is
        // Absorption I, the lowest strength.
        killer.addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, 20 * 10, 0));
    }

    @Override
    public List<String> getDescription() {
        return Arrays.asList(
                ChatColor.WHITE + "Gain absorption hearts",
                ChatColor.WHITE + "upon killing a player.",
                ChatColor.WHITE + "",
                ChatColor.DARK_PURPLE + "Attaches to Swords."
        );
    }
}
