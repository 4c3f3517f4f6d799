// Stand-in for WorldEdit 6's com.sk89q.worldedit.Vector2D (WorldGuard stand-in, see README).
package com.sk89q.worldedit;

public class Vector2D {
    private final double x, z;

    public Vector2D(double x, double z) {
        this.x = x;
        this.z = z;
    }

    public double getX() { return x; }
    public double getZ() { return z; }
    public int getBlockX() { return (int) Math.floor(x); }
    public int getBlockZ() { return (int) Math.floor(z); }
}
