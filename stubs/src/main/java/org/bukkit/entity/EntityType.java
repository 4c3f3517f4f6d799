// Stand-in for the Bukkit API's org.bukkit.entity.EntityType (host stand-in, see README).
package org.bukkit.entity;

/**
 * Holds only some of Bukkit's types, so valueOf on any other name throws here.
 */
public enum EntityType {
    DROPPED_ITEM(false), EXPERIENCE_ORB(false), ARROW(false), TIPPED_ARROW(false), SPECTRAL_ARROW(false),
    SNOWBALL(false), FISHING_HOOK(false), PRIMED_TNT(false), ARMOR_STAND(true), ZOMBIE(true), SKELETON(true),
    CREEPER(true), SPIDER(true), COW(true), PIG(true), SHEEP(true), CHICKEN(true), VILLAGER(true), PLAYER(true),
    UNKNOWN(false);

    private final boolean alive;

    EntityType(boolean alive) {
        this.alive = alive;
    }

    public boolean isAlive() {
        return alive;
    }
}
