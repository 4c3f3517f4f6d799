// Stand-in for the Bukkit API's org.bukkit.World (host stand-in, see README).
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.UUID;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public interface World {
    String getName();

    UUID getUID();

    Block getBlockAt(int x, int y, int z);

    Block getBlockAt(Location location);

    int getMaxHeight();

    Entity spawnEntity(Location location, EntityType type);

    Item dropItem(Location location, ItemStack item);

    Item dropItemNaturally(Location location, ItemStack item);

    Collection<Entity> getNearbyEntities(Location location, double x, double y, double z);

    List<Entity> getEntities();

    List<Player> getPlayers();

    boolean createExplosion(Location location, float power);

    boolean createExplosion(Location location, float power, boolean setFire);

    void playSound(Location location, Sound sound, float volume, float pitch);

    void playEffect(Location location, Effect effect, int data);
}
