package net.dorveza.skycadeworldguardapi;

/**
 * Region shapes; constant names match WorldGuard's so adapters convert by name.
 */
public enum RegionType {
    CUBOID,
    POLYGON,
    GLOBAL
}
