/*
 * Registers a "$" enchantment with levels from 0 up to Integer.MAX_VALUE that any item may carry.
 */
package net.dorveza.DorvezaEnchants.enchant.common;

import org.bukkit.inventory.ItemStack;

public class ValueEnchantment extends BaseEnchantment {
    ValueEnchantment() {
        super("VALUE", "$", 0, Integer.MAX_VALUE);
    }

    @Override
    public boolean canEnchantItem(ItemStack item) {
        return true;
    }


}
