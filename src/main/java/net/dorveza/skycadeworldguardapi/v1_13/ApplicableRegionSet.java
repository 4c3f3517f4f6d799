/*
 * Adapts a WorldGuard ApplicableRegionSet to the plugin's own interface by holding the WorldGuard
 * set and passing each call straight to it. Flag and association types stay WorldGuard's own;
 * Bukkit players are converted through Wrapper, and regions are re-wrapped on the way out.
 */
package net.dorveza.skycadeworldguardapi.v1_13;

import com.sk89q.worldguard.protection.association.RegionAssociable;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.flags.StateFlag;

import java.util.Collection;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import org.bukkit.entity.Player;

/**
 * Wrapper for a set of regions.
 */
public class ApplicableRegionSet implements net.dorveza.skycadeworldguardapi.ApplicableRegionSet {

    /**
     * The WorldGuard set that every method delegates to, stored exactly as passed to the
     * constructor.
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
    public boolean testState(@Nullable RegionAssociable associable, StateFlag... flags) {
        return wrap.testState(associable, flags);
    }

    @Nullable
    @Override
    public StateFlag.State queryState(@Nullable RegionAssociable associable, StateFlag... flags) {
        return wrap.queryState(associable, flags);
    }

    @Nullable
    @Override
    public <V> V queryValue(@Nullable RegionAssociable associable, Flag<V> flag) {
        return wrap.queryValue(associable, flag);
    }

    @Override
    public <V> Collection<V> queryAllValues(@Nullable RegionAssociable associable, Flag<V> flag) {
        return wrap.queryAllValues(associable, flag);
    }

    /**
     * Converts the Bukkit player with Wrapper.wrap before asking the set whether that player owns
     * every region in it; isMemberOfAll below works the same way.
     */
    @Override
    public boolean isOwnerOfAll(Player player) {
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

    /**
     * Builds a new set on each call with a fresh wrapper per region, so editing it does not touch
     * the WorldGuard set. Because the wrapper does not override equals, the elements of sets from
     * two separate calls are never equal to each other.
     */
    @Override
    public Set<net.dorveza.skycadeworldguardapi.ProtectedRegion> getRegions() {
        return wrap.getRegions().stream()
                .map(ProtectedRegion::new)
                .collect(Collectors.toSet());
    }
}
