// Stand-in for WorldGuard's ProtectedCuboidRegion: a box between two corners, both inclusive.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.BlockVector;
import com.sk89q.worldedit.Vector2D;
import com.sk89q.worldedit.math.BlockVector2;

import java.util.Arrays;
import java.util.List;

public class ProtectedCuboidRegion extends ProtectedRegion {
    public ProtectedCuboidRegion(String id, BlockVector pt1, BlockVector pt2) {
        super(id, pt1, pt2);
    }

    @Override
    public boolean isPhysicalArea() {
        return true;
    }

    @Override
    public List<BlockVector2> getPoints() {
        return Arrays.asList(BlockVector2.at(min.getX(), min.getZ()), BlockVector2.at(max.getX(), min.getZ()),
                BlockVector2.at(max.getX(), max.getZ()), BlockVector2.at(min.getX(), max.getZ()));
    }

    @Override
    public int volume() {
        return (max.getBlockX() - min.getBlockX() + 1) * (max.getBlockY() - min.getBlockY() + 1) * (max.getBlockZ() - min.getBlockZ() + 1);
    }

    @Override
    public boolean contains(int x, int y, int z) {
        return x >= min.getBlockX() && x <= max.getBlockX() && y >= min.getBlockY() && y <= max.getBlockY()
                && z >= min.getBlockZ() && z <= max.getBlockZ();
    }

    @Override
    public boolean containsAny(List<? extends Vector2D> points) {
        return points.stream().anyMatch(p -> contains(p.getBlockX(), min.getBlockY(), p.getBlockZ()));
    }

    @Override
    public RegionType getType() {
        return RegionType.CUBOID;
    }
}
