/*
 * Gives Haste to players using an enchanted pickaxe, in one of two modes chosen by the
 * constant-haste config value. In constant mode, a repeating task scheduled in postLoad refreshes
 * the effect for every online player holding the item, and the break listener does nothing.
 * Otherwise the task does nothing and each qualifying block break grants the effect.
 */
package net.dorveza.DorvezaEnchants.enchant.common;

import java.util.Arrays;
import java.util.List;

import net.dorveza.DorvezaEnchants.DorvezaEnchantsPlugin;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Pickaxe enchantment. With "constant-haste" true, holding it keeps Haste on; otherwise each block
 * broken with it gives Haste for 5 seconds. The amplifier is level - 1.
 */
public class HasteEnchantment extends BaseEnchantment {

    HasteEnchantment() {
        super("HASTE", "Haste", 1, 2);
    }

    @Override
    public boolean canEnchantItem(ItemStack item) {
        return item.getType().name().toUpperCase().contains("PICKAXE");
    }

    private static boolean isConstant() {
        // Read on every call, so the mode follows the loaded config at the moment of each timer
        // run or break; a missing key counts as constant mode.
        return DorvezaEnchantsPlugin.getInstance().getConfig().getBoolean("constant-haste", true);
    }

    /**
     * Every second, each player holding the pickaxe gets 2 seconds of Haste, so it never runs out
     * while held and ends soon after it is put away.
     */
    @Override
    protected void postLoad() {
        super.postLoad();
        // The task is scheduled in either mode, starting after 20 ticks and repeating every 20
        // ticks, and skips its work while constant mode is off.
        Bukkit.getScheduler().runTaskTimer(DorvezaEnchantsPlugin.getInstance(), () -> {
            if (!isConstant()) {
                return;
            }
            for (Player player : Bukkit.getOnlinePlayers()) {
                int level = EnchantmentManager.getInstance().getEnchantmentLevel(player.getItemInHand(), EnchantmentManager.HASTE);
                if (level > 0) {
                    // Passing true forces this effect over any Haste the player already has; level
                    // 2 gives amplifier 1, which the game shows as Haste II.
                    player.addPotionEffect(new PotionEffect(PotionEffectType.FAST_DIGGING, 40, level - 1), true);
                }
            }
        }, 20L, 20L);
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onBlockBreak(BlockBreakEvent event) {
        if (isConstant()) {
            return;
        }

        ItemStack item = event.getPlayer().getItemInHand();

        if (item == null || EnchantmentManager.getInstance().getEnchantmentLevel(item, EnchantmentManager.HASTE) <= 0) {
            return;
        }

        int level = EnchantmentManager.getInstance().getEnchantmentLevel(item, EnchantmentManager.HASTE);
        event.getPlayer().addPotionEffect(new PotionEffect(PotionEffectType.FAST_DIGGING, 100, level - 1), true);
    }

    @Override
    public List<String> getDescription() {
        return Arrays.asList(
                ChatColor.WHITE + "Gives you Haste while mining.",
                ChatColor.WHITE + "The higher the level, the faster you dig.",
                ChatColor.WHITE + "",
                ChatColor.DARK_PURPLE + "Attaches to Pickaxes."
        );
    }
}
