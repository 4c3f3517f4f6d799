// Stand-in for WorldEdit 7's com.sk89q.worldedit.math.BlockVector2; extends the WorldEdit 6 type so one region serves both.
package com.sk89q.worldedit.math;

import com.sk89q.worldedit.BlockVector2D;

public class BlockVector2 extends BlockVector2D {
    private BlockVector2(double x, double z) {
        super(x, z);
    }

    public static BlockVector2 at(double x, double z) {
        return new BlockVector2(x, z);
    }
}
