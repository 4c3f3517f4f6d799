/*
 * Contract for working out the level an enchantment reaches when it is applied to an item or
 * stored on a book, with overloads for the plugin's own enchantments and for Bukkit's built-in
 * ones.
 */
package net.dorveza.DorvezaEnchants.mechanics;

import net.dorveza.DorvezaEnchants.enchant.common.Enchantment;

import org.bukkit.inventory.ItemStack;

public interface EnchantMechanics {
    int getItemResult(ItemStack primary, Enchantment secondary, int secondaryLevel);

    int getItemResult(ItemStack primary, org.bukkit.enchantments.Enchantment secondary, int secondaryLevel);

    int getBookResult(ItemStack primary, Enchantment secondary, int secondaryLevel);

    int getBookResult(ItemStack primary, org.bukkit.enchantments.Enchantment secondary, int secondaryLevel);

    String getMechanicsName();
}
