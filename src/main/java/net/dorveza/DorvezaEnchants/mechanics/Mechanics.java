/*
 * Picks one EnchantMechanics at startup from the enchant-mechanics config value and hands it out
 * through get(). init must run before get, which otherwise returns null.
 */
package net.dorveza.DorvezaEnchants.mechanics;

import java.util.Arrays;

import net.dorveza.DorvezaEnchants.DorvezaEnchantsPlugin;

public class Mechanics {
    private static EnchantMechanics current;

    public static void init() {
        String conf = DorvezaEnchantsPlugin.getInstance().getConfig().getString("enchant-mechanics", "CURRENT").toUpperCase();
        for (EnchantMechanics mechanics : Arrays.asList(new OriginalMechanics(), new SumBooksStepItemMechanics())) {
            if (mechanics.getMechanicsName().equalsIgnoreCase(conf)) {
                current = mechanics;
            }
        }
        // Fallback when no candidate's name matched the config value. Because current is not
        // cleared first, a later init with an unmatched value keeps the earlier choice.
        if (current == null) current = new OriginalMechanics(); // default
    }

    public static EnchantMechanics get() {
        return current;
    }
}
