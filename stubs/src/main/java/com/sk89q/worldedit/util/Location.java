// Stand-in for WorldEdit 7's com.sk89q.worldedit.util.Location (WorldGuard stand-in, see README).
package com.sk89q.worldedit.util;

import com.sk89q.worldedit.world.World;

/**
 * Holds only the extent, the position and the rotation, read back as given, with no vector or
 * direction helpers, unlike WorldEdit's Location.
 */
public class Location {
    private final World extent;
    private final double x, y, z;
    private final float yaw, pitch;

    public Location(World extent, double x, double y, double z, float yaw, float pitch) {
        this.extent = extent;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public World getExtent() { return extent; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public float getYaw() { return yaw; }
    public float getPitch() { return pitch; }
}
