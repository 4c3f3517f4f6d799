package net.dorveza.DorvezaEnchants.enchant.common;

import java.util.Arrays;
import java.util.List;

import net.dorveza.DorvezaEnchants.DorvezaEnchantsPlugin;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Boots enchantment: wearing them keeps Jump Boost on, with amplifier level - 1.
 */
public class LeapingEnchantment extends BaseEnchantment {

    LeapingEnchantment() {
        super("LEAPING", "Leaping", 1, 2);
    }

    @Override
    public boolean canEnchantItem(ItemStack item) {
        return item.getType().name().toUpperCase().contains("BOOTS");
    }

    /**
     * Every second, each player wearing the boots gets 2 seconds of the effect, so it never runs
     * out while they are worn and ends soon after they come off.
     */
    @Override
    protected void postLoad() {
        super.postLoad();
        Bukkit.getScheduler().runTaskTimer(DorvezaEnchantsPlugin.getInstance(), () -> {
            for (Player player : Bukkit.getOnlinePlayers()) {
                int level = EnchantmentManager.getInstance().getEnchantmentLevel(player.getInventory().getBoots(), EnchantmentManager.LEAPING);
                if (level > 0) {
                    player.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, 40, level - 1), true);
                }
            }
        }, 20L, 20L);
    }

    @Override
    public List<String> getDescription() {
        return Arrays.asList(
                ChatColor.WHITE + "Constant Jump Boost while worn.",
                ChatColor.WHITE + "The higher the level, the stronger the effect.",
                ChatColor.WHITE + "",
                ChatColor.DARK_PURPLE + "Attaches to Boots."
        );
    }
}
