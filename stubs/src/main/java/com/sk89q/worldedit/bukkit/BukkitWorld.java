// Stand-in for WorldEdit's com.sk89q.worldedit.bukkit.BukkitWorld (WorldGuard stand-in, see README).
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.world.World;

public class BukkitWorld implements World {
    /**
     * Held strongly; WorldEdit keeps a weak reference.
     */
    private final org.bukkit.World world;

    public BukkitWorld(org.bukkit.World world) {
        this.world = world;
    }

    public org.bukkit.World getWorld() {
        return world;
    }

    @Override
    public String getName() {
        return world.getName();
    }
}
