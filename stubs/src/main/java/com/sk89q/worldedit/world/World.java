// Stand-in for WorldEdit's com.sk89q.worldedit.world.World (WorldGuard stand-in, see README).
package com.sk89q.worldedit.world;

public interface World {
    String getName();
}
