// Stand-in for WorldEdit 6's com.sk89q.worldedit.BlockVector (WorldGuard stand-in, see README).
package com.sk89q.worldedit;

public class BlockVector extends Vector {
    public BlockVector(double x, double y, double z) {
        super(Math.floor(x), Math.floor(y), Math.floor(z));
    }
}
