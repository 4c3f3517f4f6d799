/*
 * Declares the queries made against the regions covering a location: state and value flag lookups
 * resolved for an optional associable, owner and member checks for a player, and the region count
 * and set.
 */
package net.dorveza.skycadeworldguardapi;

import com.sk89q.worldguard.protection.association.RegionAssociable;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.flags.StateFlag;

import java.util.Collection;
import java.util.Set;

import javax.annotation.Nullable;

import org.bukkit.entity.Player;

/**
 * The regions that apply at a point, queried by flag and by membership.
 */
public interface ApplicableRegionSet {
    boolean isVirtual();

    boolean testState(@Nullable RegionAssociable associable, StateFlag... flags);

    @Nullable
    StateFlag.State queryState(@Nullable RegionAssociable associable, StateFlag... flags);

    @Nullable
    <V> V queryValue(@Nullable RegionAssociable associable, Flag<V> flag);

    <V> Collection<V> queryAllValues(@Nullable RegionAssociable associable, Flag<V> flag);

    boolean isOwnerOfAll(Player player);

    boolean isMemberOfAll(Player player);

    int size();

    /**
     * ProtectedRegion is unqualified and not imported, so it is this package's own type, not
     * WorldGuard's.
     */
    Set<ProtectedRegion> getRegions();
}
