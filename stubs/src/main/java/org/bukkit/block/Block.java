// Stand-in for the Bukkit API's org.bukkit.block.Block (host stand-in, see README).
package org.bukkit.block;

import java.util.Collection;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

public interface Block {
    Material getType();

    void setType(Material type);

    void setType(Material type, boolean applyPhysics);

    byte getData();

    void setData(byte data);

    void setData(byte data, boolean applyPhysics);

    int getX();

    int getY();

    int getZ();

    World getWorld();

    Location getLocation();

    Block getRelative(BlockFace face);

    Block getRelative(int dx, int dy, int dz);

    BlockState getState();

    Collection<ItemStack> getDrops();

    Collection<ItemStack> getDrops(ItemStack tool);
}
