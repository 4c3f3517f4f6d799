/*
 * Adapts a WorldGuard ApplicableRegionSet to the API's ApplicableRegionSet interface by passing
 * every call to the wrapped set. Flag and state queries forward their arguments unchanged. Bukkit
 * players go through Wrapper.wrap before owner and member checks, and regions are returned wrapped
 * in this package's ProtectedRegion.
 */
package net.dorveza.skycadeworldguardapi.v1_12;

import com.sk89q.worldguard.protection.association.RegionAssociable;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.flags.StateFlag;

import java.util.Collection;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import org.bukkit.entity.Player;

public class ApplicableRegionSet implements net.dorveza.skycadeworldguardapi.ApplicableRegionSet {
    /**
     * Set that every method delegates to; it is fixed at construction.
     */
    private final com.sk89q.worldguard.protection.ApplicableRegionSet wrap;

    public ApplicableRegionSet(com.sk89q.worldguard.protection.ApplicableRegionSet wrap) {
        this.wrap = wrap;
    }

    @Override
    public boolean isVirtual() {
        return wrap.isVirtual();
    }

    @Override
    public boolean testState(@Nullable RegionAssociable regionAssociable, StateFlag... flags) {
        return wrap.testState(regionAssociable, flags);
    }

    @Nullable
    @Override
    public StateFlag.State queryState(@Nullable RegionAssociable regionAssociable, StateFlag... flags) {
        return wrap.queryState(regionAssociable, flags);
    }

    @Nullable
    @Override
    public <V> V queryValue(@Nullable RegionAssociable regionAssociable, Flag<V> flag) {
        return wrap.queryValue(regionAssociable, flag);
    }

    @Override
    public <V> Collection<V> queryAllValues(@Nullable RegionAssociable regionAssociable, Flag<V> flag) {
        return wrap.queryAllValues(regionAssociable, flag);
    }

    @Override
    public boolean isOwnerOfAll(Player player) {
        // The player is converted with Wrapper.wrap before WorldGuard's check; isMemberOfAll
        // converts it the same way.
        return wrap.isOwnerOfAll(Wrapper.wrap(player));
    }

    @Override
    public boolean isMemberOfAll(Player player) {
        return wrap.isMemberOfAll(Wrapper.wrap(player));
    }

    @Override
    public int size() {
        return wrap.size();
    }

    @Override
    public Set<net.dorveza.skycadeworldguardapi.ProtectedRegion> getRegions() {
        // Builds a new set on each call, with a fresh ProtectedRegion wrapper for each WorldGuard
        // region, so adding to or removing from the result does not change the wrapped set.
        return wrap.getRegions().stream().map(ProtectedRegion::new).collect(Collectors.toSet());
    }
}
