package net.dorveza.DorvezaEnchants.mechanics;

import net.dorveza.DorvezaEnchants.enchant.common.Enchantment;
import net.dorveza.DorvezaEnchants.enchant.common.EnchantmentManager;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;

/**
 * The anvil's rule for items and books alike: equal levels step up by one, otherwise the higher
 * level is kept. A result above the enchantment's max level is rejected.
 */
public class OriginalMechanics implements EnchantMechanics {
    @Override
    public int getItemResult(ItemStack primary, Enchantment secondary, int secondaryLevel) {
        return combine(EnchantmentManager.getInstance().getEnchantmentLevel(primary, secondary), secondaryLevel, EnchantmentManager.getMaxLevel(secondary));
    }

    @Override
    public int getItemResult(ItemStack primary, org.bukkit.enchantments.Enchantment secondary, int secondaryLevel) {
        return combine(primary.getEnchantmentLevel(secondary), secondaryLevel, EnchantmentManager.getMaxLevel(secondary));
    }

    @Override
    public int getBookResult(ItemStack primary, Enchantment secondary, int secondaryLevel) {
        // Custom levels live in the lore on books too.
        return getItemResult(primary, secondary, secondaryLevel);
    }

    @Override
    public int getBookResult(ItemStack primary, org.bukkit.enchantments.Enchantment secondary, int secondaryLevel) {
        int current = ((EnchantmentStorageMeta) primary.getItemMeta()).getStoredEnchantLevel(secondary);
        return combine(current, secondaryLevel, EnchantmentManager.getMaxLevel(secondary));
    }

    /**
     * Example at max 5: 2 and 2 give 3, 1 and 4 give 4, 5 and 5 give -1.
     */
    private static int combine(int current, int level, int max) {
        int result = current == level ? level + 1 : Math.max(current, level);
        return result > max ? -1 : result;
    }

    @Override
    public String getMechanicsName() {
        return "ORIGINAL";
    }
}
