// Stand-in for WorldGuard's RegionManager: one world's regions, kept in memory (ids case-insensitive).
package com.sk89q.worldguard.protection.managers;

import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.Vector2D;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.managers.storage.StorageException;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class RegionManager {
    private final String name;
    private final Map<String, ProtectedRegion> regions = Collections.synchronizedMap(new LinkedHashMap<>());
    private Map<String, ProtectedRegion> saved = new LinkedHashMap<>();

    public RegionManager(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Storage is in memory: load goes back to the regions of the last save. */
    public void load() throws StorageException {
        regions.clear();
        regions.putAll(saved);
    }

    public void save() throws StorageException {
        saved = new LinkedHashMap<>(regions);
        regions.values().forEach(r -> r.setDirty(false));
    }

    public boolean saveChanges() throws StorageException {
        boolean changed = !saved.equals(regions) || regions.values().stream().anyMatch(ProtectedRegion::isDirty);
        if (changed) save();
        return changed;
    }

    // Every region is always loaded, so chunk loading has nothing to do.
    public void loadChunk(Vector2D position) {
    }

    public void loadChunks(Collection<? extends Vector2D> positions) {
    }

    public void unloadChunk(Vector2D position) {
    }

    public Map<String, ProtectedRegion> getRegions() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(regions));
    }

    public void setRegions(Map<String, ProtectedRegion> regions) {
        setRegions(regions.values());
    }

    public void setRegions(Collection<ProtectedRegion> all) {
        regions.clear();
        all.forEach(this::addRegion);
    }

    public void addRegion(ProtectedRegion region) {
        regions.put(region.getId().toLowerCase(), region);
    }

    public boolean hasRegion(String id) {
        return regions.containsKey(id.toLowerCase());
    }

    public ProtectedRegion getRegion(String id) {
        return regions.get(id.toLowerCase());
    }

    /** "#n" is the n-th region (from 0); anything else an id. */
    public ProtectedRegion matchRegion(String pattern) {
        if (pattern.matches("#\\d+")) {
            List<ProtectedRegion> list = new ArrayList<>(regions.values());
            int i = Integer.parseInt(pattern.substring(1));
            return i < list.size() ? list.get(i) : null;
        }
        return getRegion(pattern);
    }

    public Set<ProtectedRegion> removeRegion(String id) {
        return removeRegion(id, RemovalStrategy.UNSET_PARENT_IN_CHILDREN);
    }

    /** Removes the region and, by the strategy, its descendants or their link to it; returns what was removed. */
    public Set<ProtectedRegion> removeRegion(String id, RemovalStrategy strategy) {
        Set<ProtectedRegion> removed = new HashSet<>();
        ProtectedRegion region = getRegion(id);
        if (region == null) return removed;
        removed.add(region);
        for (ProtectedRegion r : new ArrayList<>(regions.values())) {
            for (ProtectedRegion p = r.getParent(); p != null; p = p.getParent()) {
                if (p != region) continue;
                if (strategy == RemovalStrategy.REMOVE_CHILDREN) removed.add(r);
                else if (r.getParent() == region) r.clearParent();
                break;
            }
        }
        regions.values().removeAll(removed);
        return removed;
    }

    /** The regions containing the point's block. */
    public ApplicableRegionSet getApplicableRegions(Vector p) {
        return new ApplicableRegionSet(regions.values().stream()
                .filter(r -> r.contains(p.getBlockX(), p.getBlockY(), p.getBlockZ())).collect(Collectors.toList()));
    }

    /** The regions overlapping the given one. */
    public ApplicableRegionSet getApplicableRegions(ProtectedRegion region) {
        return new ApplicableRegionSet(region.getIntersectingRegions(new ArrayList<>(regions.values())));
    }

    /** Ids of the regions containing the point and of their parents. */
    public List<String> getApplicableRegionsIDs(Vector p) {
        List<String> ids = new ArrayList<>();
        for (ProtectedRegion r : getApplicableRegions(p)) {
            for (ProtectedRegion x = r; x != null; x = x.getParent()) {
                if (!ids.contains(x.getId())) ids.add(x.getId());
            }
        }
        return ids;
    }

    /** True if the region overlaps another region the player does not own. */
    public boolean overlapsUnownedRegion(ProtectedRegion region, LocalPlayer player) {
        return getApplicableRegions(region).getRegions().stream().anyMatch(r -> r != region && !r.isOwner(player));
    }

    public int size() {
        return regions.size();
    }

    public int getRegionCountOfPlayer(LocalPlayer player) {
        return (int) regions.values().stream().filter(r -> r.getOwners().contains(player)).count();
    }
}
