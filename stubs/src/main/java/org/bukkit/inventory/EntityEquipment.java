// Stand-in for the Bukkit API's org.bukkit.inventory.EntityEquipment (host stand-in, see README).
package org.bukkit.inventory;

/**
 * Has fewer members than the Bukkit interface: there are no drop-chance getters and no off-hand
 * methods.
 */
public interface EntityEquipment {
    ItemStack getItemInHand();

    void setItemInHand(ItemStack item);

    ItemStack getHelmet();

    void setHelmet(ItemStack item);

    ItemStack getChestplate();

    void setChestplate(ItemStack item);

    ItemStack getLeggings();

    void setLeggings(ItemStack item);

    ItemStack getBoots();

    void setBoots(ItemStack item);

    ItemStack[] getArmorContents();

    void setArmorContents(ItemStack[] items);

    void setItemInHandDropChance(float chance);

    void setHelmetDropChance(float chance);

    void setChestplateDropChance(float chance);

    void setLeggingsDropChance(float chance);

    void setBootsDropChance(float chance);
}
