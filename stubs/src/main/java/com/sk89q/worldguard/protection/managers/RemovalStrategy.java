// Stand-in for WorldGuard's RemovalStrategy: what removing a region does to its children.
package com.sk89q.worldguard.protection.managers;

public enum RemovalStrategy {
    UNSET_PARENT_IN_CHILDREN,
    REMOVE_CHILDREN
}
