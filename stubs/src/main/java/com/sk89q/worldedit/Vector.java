// Stand-in for WorldEdit 6's com.sk89q.worldedit.Vector (WorldGuard stand-in, see README).
package com.sk89q.worldedit;

public class Vector {
    private final double x, y, z;

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    /**
     * Floors here; WorldEdit 6 rounds, giving 2 for 1.5.
     */
    public int getBlockX() { return (int) Math.floor(x); }
    public int getBlockY() { return (int) Math.floor(y); }
    public int getBlockZ() { return (int) Math.floor(z); }
}
