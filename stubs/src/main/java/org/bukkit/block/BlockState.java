// Stand-in for the Bukkit API's org.bukkit.block.BlockState: a snapshot of a block (host stand-in, see README).
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.material.MaterialData;

public interface BlockState {
    Block getBlock();

    Material getType();

    byte getRawData();

    MaterialData getData();

    World getWorld();

    Location getLocation();

    boolean update();
}
