/*
 * Adapts a WorldGuard region to the API's ProtectedRegion interface, delegating each call to the
 * wrapped region. Vectors are converted between WorldEdit and Bukkit types, and players pass
 * through Wrapper.wrap for owner and member checks. Methods that take another API region cast it
 * back to this class to reach its WorldGuard region. Owner and member domains and flag maps pass
 * through as WorldGuard objects.
 */
package net.dorveza.skycadeworldguardapi.v1_12;

import com.sk89q.worldedit.BlockVector2D;
import com.sk89q.worldguard.domains.DefaultDomain;
import com.sk89q.worldguard.protection.flags.Flag;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.dorveza.skycadeworldguardapi.CircularInheritanceException;
import net.dorveza.skycadeworldguardapi.RegionType;

import org.bukkit.entity.Player;
import org.bukkit.util.BlockVector;

public class ProtectedRegion implements net.dorveza.skycadeworldguardapi.ProtectedRegion {
    /**
     * Package-visible so RegionManager and other instances can unwrap an API region after casting
     * it to this class.
     */
    final com.sk89q.worldguard.protection.regions.ProtectedRegion wrap;

    public ProtectedRegion(com.sk89q.worldguard.protection.regions.ProtectedRegion region) {
        this.wrap = region;
    }

    @Override
    public String getId() {
        return wrap.getId();
    }

    @Override
    public boolean isPhysicalArea() {
        return wrap.isPhysicalArea();
    }

    @Override
    public BlockVector getMinimumPoint() {
        com.sk89q.worldedit.BlockVector v = wrap.getMinimumPoint();
        // Builds a new Bukkit BlockVector from the integer block coordinates, so changing the
        // result does not move the region.
        return new BlockVector(v.getBlockX(), v.getBlockY(), v.getBlockZ());
    }

    @Override
    public BlockVector getMaximumPoint() {
        com.sk89q.worldedit.BlockVector v = wrap.getMaximumPoint();
        return new BlockVector(v.getBlockX(), v.getBlockY(), v.getBlockZ());
    }

    @Override
    public int getPriority() {
        return wrap.getPriority();
    }

    @Override
    public void setPriority(int priority) {
        wrap.setPriority(priority);
    }

    @Nullable
    @Override
    public net.dorveza.skycadeworldguardapi.ProtectedRegion getParent() {
        com.sk89q.worldguard.protection.regions.ProtectedRegion parent = wrap.getParent();
        return parent == null ? null : new ProtectedRegion(parent);
    }

    @Override
    public void setParent(@Nullable net.dorveza.skycadeworldguardapi.ProtectedRegion parent) throws CircularInheritanceException {
        try {
            // A non-null parent must be an instance of this class, or the cast throws
            // ClassCastException. Null is handed to WorldGuard as null.
            wrap.setParent(parent == null ? null : ((ProtectedRegion) parent).wrap);
        } catch (com.sk89q.worldguard.protection.regions.ProtectedRegion.CircularInheritanceException e) {
            // The API exception is created without the WorldGuard message or cause.
            throw new CircularInheritanceException();
        }
    }

    @Override
    public void clearParent() {
        wrap.clearParent();
    }

    @Override
    public DefaultDomain getOwners() {
        return wrap.getOwners();
    }

    @Override
    public void setOwners(DefaultDomain owners) {
        wrap.setOwners(owners);
    }

    @Override
    public DefaultDomain getMembers() {
        return wrap.getMembers();
    }

    @Override
    public void setMembers(DefaultDomain members) {
        wrap.setMembers(members);
    }

    @Override
    public boolean hasMembersOrOwners() {
        return wrap.hasMembersOrOwners();
    }

    @Override
    public boolean isOwner(Player player) {
        return wrap.isOwner(Wrapper.wrap(player));
    }

    @Override
    public boolean isOwner(String playerName) {
        return wrap.isOwner(playerName);
    }

    @Override
    public boolean isMember(Player player) {
        return wrap.isMember(Wrapper.wrap(player));
    }

    @Override
    public boolean isMember(String playerName) {
        return wrap.isMember(playerName);
    }

    @Override
    public boolean isMemberOnly(Player player) {
        return wrap.isMemberOnly(Wrapper.wrap(player));
    }

    @Nullable
    @Override
    public <T extends Flag<V>, V> V getFlag(T flag) {
        return wrap.getFlag(flag);
    }

    @Override
    public <T extends Flag<V>, V> void setFlag(T flag, @Nullable V val) {
        wrap.setFlag(flag, val);
    }

    @Override
    public Map<Flag<?>, Object> getFlags() {
        return wrap.getFlags();
    }

    @Override
    public void setFlags(Map<Flag<?>, Object> flags) {
        wrap.setFlags(flags);
    }

    @Override
    public void copyFrom(net.dorveza.skycadeworldguardapi.ProtectedRegion other) {
        // other must be an instance of this class; its wrapped region is the copy source.
        wrap.copyFrom(((ProtectedRegion) other).wrap);
    }

    @Override
    public List<BlockVector> getPoints() {
        // Only x and z are read from each point, so every returned vector has y equal to 0.
        return wrap.getPoints().stream().map(v -> new BlockVector(v.getBlockX(), 0, v.getBlockZ())).collect(Collectors.toList());
    }

    @Override
    public int volume() {
        return wrap.volume();
    }

    @Override
    public boolean contains(BlockVector bv) {
        // Tests by block coordinates, so a vector at (1.7, 64.2, -3.5) is checked as block (1, 64,
        // -4).
        return contains(bv.getBlockX(), bv.getBlockY(), bv.getBlockZ());
    }

    @Override
    public boolean contains(int x, int y, int z) {
        return wrap.contains(x, y, z);
    }

    @Override
    public boolean containsAny(List<BlockVector> positions) {
        // Each position's height is discarded: only x and z go into the BlockVector2D list.
        return wrap.containsAny(positions.stream().map(v -> new BlockVector2D(v.getBlockX(), v.getBlockZ())).collect(Collectors.toList()));
    }

    @Override
    public RegionType getType() {
        // Maps by constant name, so every WorldGuard region type name must also exist in
        // RegionType, or valueOf throws IllegalArgumentException.
        return RegionType.valueOf(wrap.getType().name());
    }

    @Override
    public List<net.dorveza.skycadeworldguardapi.ProtectedRegion> getIntersectingRegions(Collection<net.dorveza.skycadeworldguardapi.ProtectedRegion> regions) {
        // Every region in the collection must be an instance of this class. The intersecting
        // WorldGuard regions come back in new wrappers in a new list.
        return wrap.getIntersectingRegions(regions.stream().map(r -> ((ProtectedRegion) r).wrap).collect(Collectors.toList()))
                .stream().map(ProtectedRegion::new).collect(Collectors.toList());
    }

    @Override
    public boolean isTransient() {
        return wrap.isTransient();
    }

    @Override
    public boolean isDirty() {
        return wrap.isDirty();
    }

    @Override
    public void setDirty(boolean dirty) {
        wrap.setDirty(dirty);
    }

    @Override
    public int compareTo(@Nonnull net.dorveza.skycadeworldguardapi.ProtectedRegion other) {
        // other must be an instance of this class; the order is whatever WorldGuard's compareTo
        // gives for the two wrapped regions.
        return wrap.compareTo(((ProtectedRegion) other).wrap);
    }
}
