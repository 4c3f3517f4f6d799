// Stand-in host's player inventory (CraftBukkit's CraftInventoryPlayer): 36 slots, armour, off hand, held slot (host stand-in, see README).
package org.bukkit.host;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** Slot indexes as the game's: 0-8 hot bar, 9-35 storage, 36-39 boots to helmet, 40 off hand. Also the player's equipment. */
public class HostPlayerInventory extends HostInventory implements PlayerInventory, EntityEquipment {
    private int held;

    public HostPlayerInventory(HumanEntity owner) {
        super(owner, InventoryType.PLAYER, 36, "Player", 41);
    }

    @Override
    public HumanEntity getHolder() {
        return (HumanEntity) super.getHolder();
    }

    private ItemStack orAir(int slot) {
        ItemStack item = items[slot];
        return item == null ? new ItemStack(Material.AIR) : item;
    }

    @Override
    public int getHeldItemSlot() {
        return held;
    }

    @Override
    public void setHeldItemSlot(int slot) {
        held = slot;
    }

    /** The held stack itself (an AIR stack when the slot is empty). */
    @Override
    public ItemStack getItemInHand() {
        return orAir(held);
    }

    @Override
    public void setItemInHand(ItemStack item) {
        setItem(held, item);
    }

    @Override
    public ItemStack getItemInMainHand() {
        return getItemInHand();
    }

    @Override
    public void setItemInMainHand(ItemStack item) {
        setItemInHand(item);
    }

    @Override
    public ItemStack getItemInOffHand() {
        return orAir(40);
    }

    @Override
    public void setItemInOffHand(ItemStack item) {
        setItem(40, item);
    }

    @Override
    public ItemStack getHelmet() {
        return items[39];
    }

    @Override
    public void setHelmet(ItemStack item) {
        setItem(39, item);
    }

    @Override
    public ItemStack getChestplate() {
        return items[38];
    }

    @Override
    public void setChestplate(ItemStack item) {
        setItem(38, item);
    }

    @Override
    public ItemStack getLeggings() {
        return items[37];
    }

    @Override
    public void setLeggings(ItemStack item) {
        setItem(37, item);
    }

    @Override
    public ItemStack getBoots() {
        return items[36];
    }

    @Override
    public void setBoots(ItemStack item) {
        setItem(36, item);
    }

    /** The 36 slots on 1.8; from 1.9 on all 41 (storage, armour, off hand), as the plug-in's off-hand code reads them. */
    @Override
    public ItemStack[] getContents() {
        return "v1_8_R3".equals(HostServer.current().versionPackage()) ? super.getContents() : java.util.Arrays.copyOf(items, 41);
    }

    /** The slots getContents gives, the ones past the array cleared. */
    @Override
    public void setContents(ItemStack[] contents) {
        int slots = getContents().length;
        for (int i = 0; i < slots; i++) {
            setItem(i, i < contents.length ? contents[i] : null);
        }
    }

    /** Boots, leggings, chestplate, helmet; empty pieces are AIR stacks. */
    @Override
    public ItemStack[] getArmorContents() {
        return new ItemStack[]{orAir(36), orAir(37), orAir(38), orAir(39)};
    }

    @Override
    public void setArmorContents(ItemStack[] armour) {
        for (int i = 0; i < 4; i++) {
            setItem(36 + i, armour != null && i < armour.length ? armour[i] : null);
        }
    }

    // A player always drops everything: drop chances do not apply.
    @Override
    public void setItemInHandDropChance(float chance) {
    }

    @Override
    public void setHelmetDropChance(float chance) {
    }

    @Override
    public void setChestplateDropChance(float chance) {
    }

    @Override
    public void setLeggingsDropChance(float chance) {
    }

    @Override
    public void setBootsDropChance(float chance) {
    }
}
