// Stand-in for WorldEdit 6's com.sk89q.worldedit.BlockVector2D (WorldGuard stand-in, see README).
package com.sk89q.worldedit;

public class BlockVector2D extends Vector2D {
    public BlockVector2D(double x, double z) {
        super(Math.floor(x), Math.floor(z));
    }
}
