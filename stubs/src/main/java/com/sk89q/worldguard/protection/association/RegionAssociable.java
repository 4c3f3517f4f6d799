// Stand-in for WorldGuard's RegionAssociable: the subject of a flag query (no region groups, so values apply to all).
package com.sk89q.worldguard.protection.association;

public interface RegionAssociable {
}
