// Stand-in for the Bukkit API's org.bukkit.util.BlockVector (host stand-in, see README).
package org.bukkit.util;

public class BlockVector extends Vector {
    public BlockVector() {
    }

    public BlockVector(Vector v) {
        this(v.getX(), v.getY(), v.getZ());
    }

    public BlockVector(int x, int y, int z) {
        super(x, y, z);
    }

    public BlockVector(double x, double y, double z) {
        super(x, y, z);
    }

    /** Equal when the block coordinates are. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BlockVector)) {
            return false;
        }
        BlockVector v = (BlockVector) o;
        // Floors each coordinate; Bukkit casts to int, so -0.5 and 0.5 match there but not here.
        return getBlockX() == v.getBlockX() && getBlockY() == v.getBlockY() && getBlockZ() == v.getBlockZ();
    }

    @Override
    public int hashCode() {
        return (getBlockX() >> 13) ^ (getBlockY() >> 7) ^ getBlockZ();
    }

    @Override
    public BlockVector clone() {
        return (BlockVector) super.clone();
    }
}
