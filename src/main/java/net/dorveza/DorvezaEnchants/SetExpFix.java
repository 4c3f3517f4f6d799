package net.dorveza.DorvezaEnchants;

import org.bukkit.entity.Player;

/**
 * Experience in points rather than levels, by the game's formula (1.8 and later). Bukkit's own
 * getTotalExperience is not kept in step with levels spent or given, so it is recomputed here from
 * the level and the progress bar.
 */
public class SetExpFix {

    /**
     * Points needed to go from the given level to the next one.
     */
    private static int getExpAtLevel(int level) {
        if (level <= 15) {
            return 2 * level + 7;
        }
        if (level <= 30) {
            return 5 * level - 38;
        }
        return 9 * level - 158;
    }

    /**
     * Points needed to reach the given level from zero, e.g. 16 for level 2 (7 + 9).
     */
    public static int getExpToLevel(int level) {
        int exp = 0;
        for (int i = 0; i < level; i++) {
            exp += getExpAtLevel(i);
        }
        return exp;
    }

    public static int getTotalExperience(Player player) {
        int level = player.getLevel();
        return getExpToLevel(level) + Math.round(getExpAtLevel(level) * player.getExp());
    }

    /**
     * Sets level and progress so that they add up to the given points, and the total to match.
     */
    public static void setTotalExperience(Player player, int exp) {
        int level = 0;
        int left = exp;
        while (left >= getExpAtLevel(level)) {
            left -= getExpAtLevel(level);
            level++;
        }

        player.setLevel(level);
        player.setExp((float) left / getExpAtLevel(level));
        player.setTotalExperience(exp);
    }
}
