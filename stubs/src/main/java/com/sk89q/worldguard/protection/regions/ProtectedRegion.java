// Stand-in for WorldGuard's ProtectedRegion: id, bounds, priority, parent, owners/members, flags (see README).
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.BlockVector;
import com.sk89q.worldedit.Vector2D;
import com.sk89q.worldedit.math.BlockVector2;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.domains.DefaultDomain;
import com.sk89q.worldguard.protection.flags.Flag;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public abstract class ProtectedRegion implements Comparable<ProtectedRegion> {
    private final String id;
    protected final BlockVector3 min, max;
    private int priority;
    private ProtectedRegion parent;
    private DefaultDomain owners = new DefaultDomain(), members = new DefaultDomain();
    private Map<Flag<?>, Object> flags = new ConcurrentHashMap<>();
    private boolean dirty = true;

    /**
     * No check on the id here, unlike WorldGuard, which throws IllegalArgumentException for an id
     * that is not valid.
     */
    ProtectedRegion(String id, BlockVector a, BlockVector b) {
        this.id = id;
        min = BlockVector3.at(Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()), Math.min(a.getZ(), b.getZ()));
        max = BlockVector3.at(Math.max(a.getX(), b.getX()), Math.max(a.getY(), b.getY()), Math.max(a.getZ(), b.getZ()));
    }

    public String getId() { return id; }
    public BlockVector3 getMinimumPoint() { return min; }
    public BlockVector3 getMaximumPoint() { return max; }
    public int getPriority() { return priority; }

    public void setPriority(int priority) {
        this.priority = priority;
        dirty = true;
    }

    public ProtectedRegion getParent() { return parent; }

    public void setParent(ProtectedRegion parent) throws CircularInheritanceException {
        for (ProtectedRegion p = parent; p != null; p = p.parent) {
            if (p == this) throw new CircularInheritanceException();
        }
        this.parent = parent;
        dirty = true;
    }

    public void clearParent() {
        parent = null;
        dirty = true;
    }

    public DefaultDomain getOwners() { return owners; }
    public DefaultDomain getMembers() { return members; }

    public void setOwners(DefaultDomain owners) {
        this.owners = owners;
        dirty = true;
    }

    public void setMembers(DefaultDomain members) {
        this.members = members;
        dirty = true;
    }

    public boolean hasMembersOrOwners() {
        return owners.size() + members.size() > 0;
    }

    // Owners and members of a parent are owners and members of its children too; owners count as members.
    public boolean isOwner(LocalPlayer p) {
        return owners.contains(p) || parent != null && parent.isOwner(p);
    }

    public boolean isOwner(String name) {
        return owners.contains(name) || parent != null && parent.isOwner(name);
    }

    public boolean isMember(LocalPlayer p) {
        return isOwner(p) || isMemberOnly(p);
    }

    public boolean isMember(String name) {
        return isOwner(name) || members.contains(name) || parent != null && parent.isMember(name);
    }

    public boolean isMemberOnly(LocalPlayer p) {
        return members.contains(p) || parent != null && parent.isMemberOnly(p);
    }

    @SuppressWarnings("unchecked")
    public <T extends Flag<V>, V> V getFlag(T flag) {
        return (V) flags.get(flag);
    }

    public <T extends Flag<V>, V> void setFlag(T flag, V value) {
        if (value == null) flags.remove(flag);
        else flags.put(flag, value);
        dirty = true;
    }

    public Map<Flag<?>, Object> getFlags() { return flags; }

    public void setFlags(Map<Flag<?>, Object> flags) {
        this.flags = new ConcurrentHashMap<>(flags);
        dirty = true;
    }

    /** Takes the other region's priority, parent, owners, members and flags. */
    public void copyFrom(ProtectedRegion other) {
        priority = other.priority;
        parent = other.parent;
        owners = other.owners;
        members = other.members;
        setFlags(other.flags);
    }

    public abstract boolean isPhysicalArea();
    public abstract List<BlockVector2> getPoints();
    public abstract int volume();
    public abstract boolean contains(int x, int y, int z);
    public abstract boolean containsAny(List<? extends Vector2D> points);
    public abstract RegionType getType();

    /** The given regions whose bounds overlap this region's. */
    public List<ProtectedRegion> getIntersectingRegions(Collection<ProtectedRegion> regions) {
        return regions.stream().filter(r -> r.min.getX() <= max.getX() && r.max.getX() >= min.getX()
                && r.min.getY() <= max.getY() && r.max.getY() >= min.getY()
                && r.min.getZ() <= max.getZ() && r.max.getZ() >= min.getZ()).collect(Collectors.toList());
    }

    /** Regions here are always kept by their manager, never transient. */
    public boolean isTransient() { return false; }
    public boolean isDirty() { return dirty; }
    public void setDirty(boolean dirty) { this.dirty = dirty; }

    /** Higher priority first, then by id. */
    @Override
    public int compareTo(ProtectedRegion o) {
        return priority != o.priority ? Integer.compare(o.priority, priority) : id.compareTo(o.id);
    }

    public static class CircularInheritanceException extends Exception {
    }
}
