// Stand-in for the Bukkit API's org.bukkit.inventory.ItemStack (host stand-in, see README).
package org.bukkit.inventory;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.host.HostItemFactory;
import org.bukkit.host.HostItemMeta;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Holds type, amount, durability and an optional meta that is kept null whenever it is empty.
 * Enchantments live in that meta, which is created on the first enchant.
 */
public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    private short durability;
    private HostItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this(type, amount, (short) 0);
    }

    public ItemStack(Material type, int amount, short durability) {
        this.type = type;
        this.amount = amount;
        this.durability = durability;
    }

    public ItemStack(ItemStack stack) {
        this(stack.type, stack.amount, stack.durability);
        setItemMeta(stack.meta);
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public short getDurability() {
        return durability;
    }

    public void setDurability(short durability) {
        this.durability = durability;
    }

    public int getMaxStackSize() {
        // A null type throws here, where Bukkit returns -1.
        return type.getMaxStackSize();
    }

    public Map<Enchantment, Integer> getEnchantments() {
        return meta == null ? Collections.<Enchantment, Integer>emptyMap() : meta.getEnchants();
    }

    public int getEnchantmentLevel(Enchantment ench) {
        return meta == null ? 0 : meta.getEnchantLevel(ench);
    }

    /** Checks the item type and the level range as the real contract does. */
    public void addEnchantment(Enchantment ench, int level) {
        if (level < ench.getStartLevel() || level > ench.getMaxLevel()) {
            throw new IllegalArgumentException("Enchantment level is either too low or too high (given " + level
                    + ", bounds are " + ench.getStartLevel() + " to " + ench.getMaxLevel() + ")");
        }
        if (!ench.canEnchantItem(this)) {
            throw new IllegalArgumentException("Specified enchantment cannot be applied to this itemstack");
        }
        addUnsafeEnchantment(ench, level);
    }

    public void addUnsafeEnchantment(Enchantment ench, int level) {
        if (meta == null) {
            meta = (HostItemMeta) HostItemFactory.INSTANCE.getItemMeta(type);
        }
        meta.addEnchant(ench, level, true);
    }

    public int removeEnchantment(Enchantment ench) {
        int level = getEnchantmentLevel(ench);
        if (meta != null) {
            meta.removeEnchant(ench);
            setItemMeta(meta);
        }
        return level;
    }

    /** A copy of the meta (a new empty one when it has none; null for AIR). */
    public ItemMeta getItemMeta() {
        return meta == null ? HostItemFactory.INSTANCE.getItemMeta(type) : meta.clone();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        // Unlike Bukkit, which returns false for a meta that does not fit the type, this takes any
        // meta and returns true. A meta that is not a HostItemMeta throws ClassCastException here.
        meta = itemMeta == null || ((HostItemMeta) itemMeta).isEmpty() ? null : (HostItemMeta) itemMeta.clone();
        return true;
    }

    public boolean hasItemMeta() {
        return meta != null;
    }

    public boolean isSimilar(ItemStack stack) {
        return stack == this || stack != null && stack.type == type && stack.durability == durability
                && Objects.equals(meta, stack.meta);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStack && ((ItemStack) o).amount == amount && isSimilar((ItemStack) o);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, durability, meta);
    }

    @Override
    public ItemStack clone() {
        return new ItemStack(this);
    }

    @Override
    public String toString() {
        return "ItemStack{" + type + " x " + amount + (durability != 0 ? ", " + durability : "") + (meta != null ? ", " + meta : "") + "}";
    }
}
