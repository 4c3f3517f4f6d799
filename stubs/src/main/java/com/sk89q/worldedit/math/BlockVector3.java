// Stand-in for WorldEdit 7's com.sk89q.worldedit.math.BlockVector3; extends the WorldEdit 6 type so one region serves both.
package com.sk89q.worldedit.math;

import com.sk89q.worldedit.BlockVector;

public class BlockVector3 extends BlockVector {
    private BlockVector3(double x, double y, double z) {
        super(x, y, z);
    }

    public static BlockVector3 at(double x, double y, double z) {
        return new BlockVector3(x, y, z);
    }
}
