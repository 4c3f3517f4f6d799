package net.dorveza.DorvezaEnchants.enchant.common;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;

/**
 * A custom enchantment. Its level lives in the item's lore as "<name> <level>", so the pattern
 * matches the colour-stripped line and captures the level as group 1.
 */
public abstract class Enchantment implements Listener {

    private final String handle;
    private final String name;
    private final int minLevel;
    private final int maxLevel;
    private final Pattern pattern;

    protected Enchantment(String handle, String name, int minLevel, int maxLevel) {
        this.handle = handle;
        this.name = name;
        this.minLevel = minLevel;
        this.maxLevel = maxLevel;
        // The name is quoted, so "Harvester's Luck 1" matches literally.
        this.pattern = Pattern.compile(Pattern.quote(name) + " (\\d+)");
    }

    public String getHandle() {
        return handle;
    }

    public String getName() {
        return name;
    }

    public int getMinLevel() {
        return minLevel;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public Pattern getPattern() {
        return pattern;
    }

    /**
     * Lines shown under the enchantment's book. None unless the enchantment gives its own.
     */
    public List<String> getDescription() {
        return new ArrayList<>();
    }

    public abstract boolean canEnchantItem(ItemStack item);

    /**
     * Runs once the enchantment is registered, for setup such as repeating tasks.
     */
    protected void postLoad() {
    }
}
