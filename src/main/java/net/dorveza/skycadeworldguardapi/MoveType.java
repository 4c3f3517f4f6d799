package net.dorveza.skycadeworldguardapi;

/**
 * How a player moved, as WorldGuard's sessions report it.
 */
public enum MoveType {
    MOVE,
    RIDE,
    EMBARK,
    SWIM,
    GLIDE,
    RESPAWN,
    TELEPORT,
    OTHER_CANCELLABLE,
    OTHER_NON_CANCELLABLE
}
