// Stand-in for WorldGuard's RegionType (only cuboid regions are stood in for).
package com.sk89q.worldguard.protection.regions;

public enum RegionType {
    CUBOID
}
