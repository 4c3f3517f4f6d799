/*
 * Combining rules in which an item may only step up one level at a time while books add their
 * levels together. Both are capped at the enchantment's max level and report -1 when the
 * combination is refused.
 */
package net.dorveza.DorvezaEnchants.mechanics;

import net.dorveza.DorvezaEnchants.enchant.common.Enchantment;
import net.dorveza.DorvezaEnchants.enchant.common.EnchantmentManager;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;

public class SumBooksStepItemMechanics implements EnchantMechanics {
    @Override
    public int getItemResult(ItemStack primary, Enchantment secondary, int secondaryLevel) {
        int current = EnchantmentManager.getInstance().getEnchantmentLevel(primary, secondary);

        // The item must sit exactly one level below the offered level. With max 5 and an item at
        // 2, level 3 gives 3, while level 2 or 4 gives -1.
        if (current == secondaryLevel - 1 && secondaryLevel <= EnchantmentManager.getMaxLevel(secondary)) {
            return secondaryLevel;
        }

        return -1;
    }

    @Override
    public int getItemResult(ItemStack primary, org.bukkit.enchantments.Enchantment secondary, int secondaryLevel) {
        // Bukkit reports 0 when the item lacks the enchantment, so only level 1 can be added to a
        // bare item.
        int current = primary.getEnchantmentLevel(secondary);

        if (current == secondaryLevel - 1 && secondaryLevel <= EnchantmentManager.getMaxLevel(secondary)) {
            return secondaryLevel;
        }

        return -1;
    }

    @Override
    public int getBookResult(ItemStack primary, Enchantment secondary, int secondaryLevel) {
        int sum = EnchantmentManager.getInstance().getEnchantmentLevel(primary, secondary) + secondaryLevel;
        return EnchantmentManager.getMaxLevel(secondary) < sum ? -1 : sum;
    }

    @Override
    public int getBookResult(ItemStack primary, org.bukkit.enchantments.Enchantment secondary, int secondaryLevel) {
        // The cast requires primary to carry book storage meta. With max 4, stored 2 plus 1 gives
        // 3, but stored 3 plus 2 gives 5, which is above 4, so the result is -1.
        int sum = ((EnchantmentStorageMeta) primary.getItemMeta()).getStoredEnchantLevel(secondary) + secondaryLevel;
        return EnchantmentManager.getMaxLevel(secondary) < sum ? -1 : sum;
    }

    @Override
    public String getMechanicsName() {
        return "SUM_BOOKS_STEP_ITEM";
    }
}
