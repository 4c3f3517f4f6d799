// Stand-in for the Bukkit API's org.bukkit.entity.Player (host stand-in, see README).
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

/**
 * Declares only a handful of Bukkit's Player methods; the real interface has many more.
 */
public interface Player extends HumanEntity, CommandSender, OfflinePlayer {
    boolean isSneaking();

    void setSneaking(boolean sneaking);

    boolean isSprinting();

    void setSprinting(boolean sprinting);

    int getLevel();

    void setLevel(int level);

    float getExp();

    void setExp(float exp);

    int getTotalExperience();

    void setTotalExperience(int exp);

    int getFoodLevel();

    void setFoodLevel(int food);

    void updateInventory();

    void playSound(Location location, Sound sound, float volume, float pitch);
}
