// Stand-in host's mob equipment (implements the Bukkit API's EntityEquipment): a mob's own armour and hand slots.
package org.bukkit.host;

import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;

/**
 * Keeps the stacks in its own array rather than on an entity, so an empty slot reads as null,
 * where CraftBukkit's equipment gives an AIR stack copy.
 */
public class HostMobEquipment implements EntityEquipment {
    /** Boots, leggings, chestplate, helmet, hand. */
    private final ItemStack[] items = new ItemStack[5];
    private final float[] dropChances = {0.085f, 0.085f, 0.085f, 0.085f, 0.085f};

    /** Drop chance of boots, leggings, chestplate, helmet, hand (0-4). */
    public float getDropChance(int slot) {
        return dropChances[slot];
    }

    @Override
    public ItemStack getItemInHand() { return items[4]; }

    @Override
    public void setItemInHand(ItemStack item) { items[4] = item; }

    @Override
    public ItemStack getHelmet() { return items[3]; }

    @Override
    public void setHelmet(ItemStack item) { items[3] = item; }

    @Override
    public ItemStack getChestplate() { return items[2]; }

    @Override
    public void setChestplate(ItemStack item) { items[2] = item; }

    @Override
    public ItemStack getLeggings() { return items[1]; }

    @Override
    public void setLeggings(ItemStack item) { items[1] = item; }

    @Override
    public ItemStack getBoots() { return items[0]; }

    @Override
    public void setBoots(ItemStack item) { items[0] = item; }

    @Override
    public ItemStack[] getArmorContents() {
        return new ItemStack[]{items[0], items[1], items[2], items[3]};
    }

    @Override
    public void setArmorContents(ItemStack[] armour) {
        for (int i = 0; i < 4; i++) {
            items[i] = i < armour.length ? armour[i] : null;
        }
    }

    @Override
    public void setItemInHandDropChance(float chance) { dropChances[4] = chance; }

    @Override
    public void setHelmetDropChance(float chance) { dropChances[3] = chance; }

    @Override
    public void setChestplateDropChance(float chance) { dropChances[2] = chance; }

    @Override
    public void setLeggingsDropChance(float chance) { dropChances[1] = chance; }

    @Override
    public void setBootsDropChance(float chance) { dropChances[0] = chance; }
}
