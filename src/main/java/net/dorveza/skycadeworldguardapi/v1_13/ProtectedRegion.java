/*
 * Adapts a WorldGuard protected region to the plugin's ProtectedRegion interface by delegating to
 * the held region. Vectors are converted between WorldEdit's BlockVector2 or BlockVector3 and
 * Bukkit's BlockVector, and players go through Wrapper. The region type and WorldGuard's
 * circular-inheritance exception are mapped to the plugin's own. Methods that take another API
 * region cast it to this class and read its wrap field, so every region passed in must come from
 * this package. Domains and flag maps are WorldGuard objects handed through as they are.
 */
package net.dorveza.skycadeworldguardapi.v1_13;

import com.sk89q.worldedit.math.BlockVector2;
import com.sk89q.worldedit.math.BlockVector3;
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
     * Package-visible so RegionManager, and the casts in this class, can reach the WorldGuard
     * region behind another wrapper.
     */
    final com.sk89q.worldguard.protection.regions.ProtectedRegion wrap;

    /**
     * Wrappers are created wherever a region is returned and are not reused, so one WorldGuard
     * region can sit behind many wrapper objects.
     */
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
        // Copies the WorldEdit corner into a new Bukkit BlockVector, so changing the result does
        // not move the region; getMaximumPoint does the same.
        final BlockVector3 v = wrap.getMinimumPoint();
        return new BlockVector(v.getBlockX(), v.getBlockY(), v.getBlockZ());
    }

    @Override
    public BlockVector getMaximumPoint() {
        final BlockVector3 v = wrap.getMaximumPoint();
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
        // A region with no parent yields null rather than a wrapper around null.
        final com.sk89q.worldguard.protection.regions.ProtectedRegion parent = wrap.getParent();
        return parent == null ? null : new ProtectedRegion(parent);
    }

    @Override
    public void setParent(@Nullable net.dorveza.skycadeworldguardapi.ProtectedRegion parent) throws CircularInheritanceException {
        try {
            // Passing null clears the parent. Any other value must be a wrapper from this package,
            // or the cast throws ClassCastException.
            wrap.setParent(parent == null ? null : ((ProtectedRegion) parent).wrap);
        } catch (com.sk89q.worldguard.protection.regions.ProtectedRegion.CircularInheritanceException e) {
            // The WorldGuard exception itself is not passed on; only the kind of failure reaches
            // the caller.
            throw new CircularInheritanceException();
        }
    }

    @Override
    public void clearParent() {
        wrap.clearParent();
    }

    @Override
    public DefaultDomain getOwners() {
        // No copy is made here; whatever WorldGuard returns is handed back.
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
        // Converts the Bukkit player through Wrapper.wrap before the ownership check, while the
        // String overload below passes the name straight to WorldGuard.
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
        // The value type V is tied to the flag's type parameter, so the result needs no cast.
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
        // The other region must also be a wrapper from this package, since it is cast to reach its
        // WorldGuard region.
        wrap.copyFrom(((ProtectedRegion) other).wrap);
    }

    @Override
    public List<BlockVector> getPoints() {
        // WorldGuard's points have only x and z. Each becomes a Bukkit BlockVector with y fixed at
        // 0, e.g. point (10, 20) gives (10, 0, 20).
        return wrap.getPoints().stream()
                .map(v -> new BlockVector(v.getBlockX(), 0, v.getBlockZ()))
                .collect(Collectors.toList());
    }

    @Override
    public int volume() {
        return wrap.volume();
    }

    @Override
    public boolean contains(BlockVector bv) {
        // Uses the block coordinates of the vector, so (1.7, 64.2, -0.5) is tested as block (1,
        // 64, -1).
        return contains(bv.getBlockX(), bv.getBlockY(), bv.getBlockZ());
    }

    @Override
    public boolean contains(int x, int y, int z) {
        return wrap.contains(x, y, z);
    }

    @Override
    public boolean containsAny(List<BlockVector> positions) {
        // Only x and z of each position reach WorldGuard, so the y values have no effect on the
        // result.
        return wrap.containsAny(positions.stream()
                .map(v -> BlockVector2.at(v.getBlockX(), v.getBlockZ()))
                .collect(Collectors.toList()));
    }

    @Override
    public RegionType getType() {
        // Maps by constant name, so RegionType needs a constant named like each WorldGuard type;
        // if one is missing, valueOf throws IllegalArgumentException.
        return RegionType.valueOf(wrap.getType().name());
    }

    @Override
    public List<net.dorveza.skycadeworldguardapi.ProtectedRegion> getIntersectingRegions(Collection<net.dorveza.skycadeworldguardapi.ProtectedRegion> regions) {
        // Each candidate must be a wrapper from this package. The regions returned are new
        // wrappers, not the objects that were passed in.
        return wrap.getIntersectingRegions(regions.stream()
                .map(r -> ((ProtectedRegion) r).wrap).collect(Collectors.toList()))
                .stream()
                .map(ProtectedRegion::new)
                .collect(Collectors.toList());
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
        // Ordering follows WorldGuard's comparison of the underlying regions, and other must be a
        // wrapper from this package.
        return wrap.compareTo(((ProtectedRegion) other).wrap);
    }

}
