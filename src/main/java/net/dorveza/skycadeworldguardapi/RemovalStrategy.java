/*
 * Options for RegionManager.removeRegion on handling the children of a removed region.
 */
package net.dorveza.skycadeworldguardapi;

public enum RemovalStrategy {
    UNSET_PARENT_IN_CHILDREN,
    REMOVE_CHILDREN
}
