// Stand-in for the Bukkit API's org.bukkit.enchantments.Enchantment (vanilla enchantments; host stand-in, see README).
package org.bukkit.enchantments;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.inventory.ItemStack;

public abstract class Enchantment {
    private static final Map<String, Enchantment> BY_NAME = new LinkedHashMap<>();
    private static final String ARMOUR = ".*_(HELMET|CHESTPLATE|LEGGINGS|BOOTS)", WEAPON = ".*_(SWORD|AXE)",
            TOOL = ".*_(PICKAXE|SPADE|AXE)", BREAKABLE = null;

    /**
     * Each constant is a working enchantment, entered in BY_NAME as it is built, whereas Bukkit's
     * constants are wrappers that defer to what the server registers.
     */
    public static final Enchantment PROTECTION_ENVIRONMENTAL = v("PROTECTION_ENVIRONMENTAL", 4, ARMOUR),
            PROTECTION_FIRE = v("PROTECTION_FIRE", 4, ARMOUR),
            PROTECTION_FALL = v("PROTECTION_FALL", 4, ".*_BOOTS"),
            PROTECTION_EXPLOSIONS = v("PROTECTION_EXPLOSIONS", 4, ARMOUR),
            PROTECTION_PROJECTILE = v("PROTECTION_PROJECTILE", 4, ARMOUR),
            OXYGEN = v("OXYGEN", 3, ".*_HELMET"),
            WATER_WORKER = v("WATER_WORKER", 1, ".*_HELMET"),
            THORNS = v("THORNS", 3, ARMOUR),
            DEPTH_STRIDER = v("DEPTH_STRIDER", 3, ".*_BOOTS"),
            FROST_WALKER = v("FROST_WALKER", 2, ".*_BOOTS"),
            BINDING_CURSE = v("BINDING_CURSE", 1, ARMOUR + "|ELYTRA|PUMPKIN|SKULL_ITEM"),
            DAMAGE_ALL = v("DAMAGE_ALL", 5, WEAPON),
            DAMAGE_UNDEAD = v("DAMAGE_UNDEAD", 5, WEAPON),
            DAMAGE_ARTHROPODS = v("DAMAGE_ARTHROPODS", 5, WEAPON),
            KNOCKBACK = v("KNOCKBACK", 2, ".*_SWORD"),
            FIRE_ASPECT = v("FIRE_ASPECT", 2, ".*_SWORD"),
            LOOT_BONUS_MOBS = v("LOOT_BONUS_MOBS", 3, ".*_SWORD"),
            SWEEPING_EDGE = v("SWEEPING_EDGE", 3, ".*_SWORD"),
            DIG_SPEED = v("DIG_SPEED", 5, TOOL + "|SHEARS"),
            SILK_TOUCH = v("SILK_TOUCH", 1, TOOL + "|SHEARS"),
            DURABILITY = v("DURABILITY", 3, BREAKABLE),
            LOOT_BONUS_BLOCKS = v("LOOT_BONUS_BLOCKS", 3, TOOL),
            ARROW_DAMAGE = v("ARROW_DAMAGE", 5, "BOW"),
            ARROW_KNOCKBACK = v("ARROW_KNOCKBACK", 2, "BOW"),
            ARROW_FIRE = v("ARROW_FIRE", 1, "BOW"),
            ARROW_INFINITE = v("ARROW_INFINITE", 1, "BOW"),
            LUCK = v("LUCK", 3, "FISHING_ROD"),
            LURE = v("LURE", 3, "FISHING_ROD"),
            MENDING = v("MENDING", 1, BREAKABLE),
            VANISHING_CURSE = v("VANISHING_CURSE", 1, BREAKABLE);

    private final String name;
    private final int maxLevel;
    private final String itemPattern;

    protected Enchantment(String name, int maxLevel, String itemPattern) {
        this.name = name;
        this.maxLevel = maxLevel;
        this.itemPattern = itemPattern;
    }

    private static Enchantment v(String name, int maxLevel, String itemPattern) {
        Enchantment e = new Enchantment(name, maxLevel, itemPattern) {
        };
        BY_NAME.put(name, e);
        return e;
    }

    public String getName() {
        return name;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public int getStartLevel() {
        return 1;
    }

    /** The game's rule: the item types this enchantment fits (a null pattern means any item that wears out). */
    public boolean canEnchantItem(ItemStack item) {
        // CraftBukkit asks the game's own item category of the NMS item, while this stub matches
        // the Material name against a pattern, with null allowing any type that has durability.
        return itemPattern == null ? item.getType().getMaxDurability() > 0 : item.getType().name().matches(itemPattern);
    }

    public static Enchantment getByName(String name) {
        return name == null ? null : BY_NAME.get(name);
    }

    public static Enchantment[] values() {
        return BY_NAME.values().toArray(new Enchantment[0]);
    }

    @Override
    public String toString() {
        return "Enchantment[" + name + "]";
    }
}
