// Stand-in host's item meta: one implementation of the Bukkit API's ItemMeta interfaces (host stand-in, see README).
package org.bukkit.host;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.Color;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.Repairable;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Every material gets this one class here, so a cast to SkullMeta, LeatherArmorMeta or
 * EnchantmentStorageMeta works on any item's meta. CraftBukkit gives each kind of item its own
 * meta class, and such a cast on the wrong kind fails with ClassCastException.
 */
public class HostItemMeta implements EnchantmentStorageMeta, LeatherArmorMeta, SkullMeta, Repairable {
    /** The game's undyed leather colour. */
    public static final Color DEFAULT_LEATHER = Color.fromRGB(0xA06540);
    private String displayName;
    private List<String> lore;
    private LinkedHashMap<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private LinkedHashMap<Enchantment, Integer> stored = new LinkedHashMap<>();
    private EnumSet<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private int repairCost;
    private Color color;
    private String owner;

    public boolean isEmpty() {
        return displayName == null && lore == null && enchants.isEmpty() && stored.isEmpty() && flags.isEmpty()
                && repairCost == 0 && color == null && owner == null;
    }

    @Override
    public boolean hasDisplayName() {
        return displayName != null && !displayName.isEmpty();
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setDisplayName(String name) {
        displayName = name == null || name.isEmpty() ? null : name;
    }

    @Override
    public boolean hasLore() {
        return lore != null && !lore.isEmpty();
    }

    @Override
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore);
    }

    @Override
    public boolean hasEnchants() {
        return !enchants.isEmpty();
    }

    @Override
    public boolean hasEnchant(Enchantment ench) {
        return enchants.containsKey(ench);
    }

    @Override
    public int getEnchantLevel(Enchantment ench) {
        return enchants.getOrDefault(ench, 0);
    }

    @Override
    public Map<Enchantment, Integer> getEnchants() {
        return new LinkedHashMap<>(enchants);
    }

    @Override
    public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        return put(enchants, ench, level, ignoreLevelRestriction);
    }

    @Override
    public boolean removeEnchant(Enchantment ench) {
        return enchants.remove(ench) != null;
    }

    private static boolean put(Map<Enchantment, Integer> map, Enchantment ench, int level, boolean ignore) {
        if (!ignore && (level < ench.getStartLevel() || level > ench.getMaxLevel())) {
            return false;
        }
        Integer old = map.put(ench, level);
        return old == null || old != level;
    }

    @Override
    public void addItemFlags(ItemFlag... itemFlags) {
        for (ItemFlag f : itemFlags) {
            flags.add(f);
        }
    }

    @Override
    public Set<ItemFlag> getItemFlags() {
        return EnumSet.copyOf(flags);
    }

    @Override
    public boolean hasItemFlag(ItemFlag flag) {
        return flags.contains(flag);
    }

    @Override
    public boolean hasStoredEnchants() {
        return !stored.isEmpty();
    }

    @Override
    public int getStoredEnchantLevel(Enchantment ench) {
        return stored.getOrDefault(ench, 0);
    }

    @Override
    public Map<Enchantment, Integer> getStoredEnchants() {
        return new LinkedHashMap<>(stored);
    }

    @Override
    public boolean addStoredEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        return put(stored, ench, level, ignoreLevelRestriction);
    }

    @Override
    public int getRepairCost() {
        return repairCost;
    }

    @Override
    public void setRepairCost(int cost) {
        repairCost = cost;
    }

    @Override
    public Color getColor() {
        return color == null ? DEFAULT_LEATHER : color;
    }

    @Override
    public void setColor(Color color) {
        this.color = color == null || color.equals(DEFAULT_LEATHER) ? null : color;
    }

    @Override
    public String getOwner() {
        return owner;
    }

    @Override
    public boolean setOwner(String owner) {
        if (owner != null && owner.length() > 16) {
            return false;
        }
        this.owner = owner;
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public HostItemMeta clone() {
        try {
            HostItemMeta m = (HostItemMeta) super.clone();
            m.lore = lore == null ? null : new ArrayList<>(lore);
            m.enchants = (LinkedHashMap<Enchantment, Integer>) enchants.clone();
            m.stored = (LinkedHashMap<Enchantment, Integer>) stored.clone();
            m.flags = flags.clone();
            return m;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof HostItemMeta)) {
            return false;
        }
        HostItemMeta m = (HostItemMeta) o;
        return Objects.equals(displayName, m.displayName) && Objects.equals(lore, m.lore) && enchants.equals(m.enchants)
                && stored.equals(m.stored) && flags.equals(m.flags) && repairCost == m.repairCost
                && Objects.equals(color, m.color) && Objects.equals(owner, m.owner);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, enchants, stored, flags, repairCost, color, owner);
    }

    @Override
    public String toString() {
        return "ItemMeta{name=" + displayName + ", lore=" + lore + ", enchants=" + enchants + ", stored=" + stored
                + ", flags=" + flags + ", repairCost=" + repairCost + "}";
    }
}
