package net.dorveza.DorvezaEnchants.listener;

import org.bukkit.inventory.ItemStack;

/**
 * The four armour pieces, each with its raw slot in the player's own inventory view.
 */
public enum ArmorType {
    HELMET(5), CHESTPLATE(6), LEGGINGS(7), BOOTS(8);

    private final int slot;

    ArmorType(int slot) {
        this.slot = slot;
    }

    /**
     * Matches by material name, so DIAMOND_HELMET is HELMET. Anything else, a pumpkin included,
     * gives null.
     */
    public static ArmorType matchType(ItemStack item) {
        if (item == null) {
            return null;
        }
        String name = item.getType().name();
        for (ArmorType type : values()) {
            if (name.endsWith(type.name())) {
                return type;
            }
        }
        return null;
    }

    public int getSlot() {
        return slot;
    }
}
