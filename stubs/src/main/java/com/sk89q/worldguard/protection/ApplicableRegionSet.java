// Stand-in for WorldGuard's ApplicableRegionSet: regions at a place, flags resolved by priority (see README).
package com.sk89q.worldguard.protection;

import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.association.RegionAssociable;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ApplicableRegionSet implements Iterable<ProtectedRegion> {
    private final List<ProtectedRegion> regions;

    public ApplicableRegionSet(Collection<ProtectedRegion> regions) {
        this.regions = new ArrayList<>(regions);
        this.regions.sort(Comparator.comparingInt(ProtectedRegion::getPriority).reversed());
    }

    public boolean isVirtual() {
        return false;
    }

    public boolean testState(RegionAssociable subject, StateFlag... flags) {
        return queryState(subject, flags) == StateFlag.State.ALLOW;
    }

    /** DENY if any flag is denied, else ALLOW if any is allowed, else null. */
    public StateFlag.State queryState(RegionAssociable subject, StateFlag... flags) {
        StateFlag.State result = null;
        for (StateFlag flag : flags) {
            StateFlag.State s = queryValue(subject, flag);
            if (s == StateFlag.State.DENY) return s;
            if (s != null) result = s;
        }
        return result;
    }

    public <V> V queryValue(RegionAssociable subject, Flag<V> flag) {
        Collection<V> values = queryAllValues(subject, flag);
        return values.isEmpty() ? flag.getDefault() : flag.chooseValue(values);
    }

    /**
     * The values set at the highest priority that sets the flag. A region's value is inherited from its
     * parents; a parent whose child is in the set is left out (the child overrides it).
     */
    public <V> Collection<V> queryAllValues(RegionAssociable subject, Flag<V> flag) {
        List<V> values = new ArrayList<>();
        Integer level = null;
        for (ProtectedRegion r : regions) {
            if (level != null && r.getPriority() < level) break;
            if (isParentInSet(r)) continue;
            V v = null;
            for (ProtectedRegion p = r; p != null && v == null; p = p.getParent()) v = p.getFlag(flag);
            if (v != null) {
                values.add(v);
                level = r.getPriority();
            }
        }
        return values;
    }

    private boolean isParentInSet(ProtectedRegion region) {
        for (ProtectedRegion r : regions) {
            for (ProtectedRegion p = r.getParent(); p != null; p = p.getParent()) {
                if (p == region) return true;
            }
        }
        return false;
    }

    public boolean isOwnerOfAll(LocalPlayer player) {
        return regions.stream().allMatch(r -> r.isOwner(player));
    }

    public boolean isMemberOfAll(LocalPlayer player) {
        return regions.stream().allMatch(r -> r.isMember(player));
    }

    public int size() {
        return regions.size();
    }

    public Set<ProtectedRegion> getRegions() {
        return new HashSet<>(regions);
    }

    @Override
    public Iterator<ProtectedRegion> iterator() {
        return regions.iterator();
    }
}
