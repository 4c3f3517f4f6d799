/*
 * Version-neutral view of a WorldGuard region: its id, block bounds and point list, priority,
 * optional parent, owner and member domains, typed flag values, containment and intersection
 * queries, and a dirty marker. Regions are Comparable, and they are stored and looked up through
 * the RegionManager that WorldGuardAPI returns.
 */
package net.dorveza.skycadeworldguardapi;

import com.sk89q.worldguard.domains.DefaultDomain;
import com.sk89q.worldguard.protection.flags.Flag;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.bukkit.entity.Player;
import org.bukkit.util.BlockVector;

public interface ProtectedRegion extends Comparable<ProtectedRegion> {
    String getId();

    boolean isPhysicalArea();

    BlockVector getMinimumPoint();

    BlockVector getMaximumPoint();

    int getPriority();

    void setPriority(int priority);

    @Nullable
    ProtectedRegion getParent();

    /**
     * This can throw the unchecked CircularInheritanceException, so callers that set parents
     * should expect it.
     */
    void setParent(@Nullable ProtectedRegion parent) throws CircularInheritanceException;

    void clearParent();

    DefaultDomain getOwners();

    void setOwners(DefaultDomain owners);

    DefaultDomain getMembers();

    void setMembers(DefaultDomain members);

    boolean hasMembersOrOwners();

    boolean isOwner(Player player);

    @Deprecated
    boolean isOwner(String playerName);

    boolean isMember(Player player);

    @Deprecated
    boolean isMember(String playerName);

    boolean isMemberOnly(Player player);

    /**
     * The flag's type parameter ties the returned value's type to the flag, so no cast is needed.
     * The result may be null.
     */
    @Nullable
    <T extends Flag<V>, V> V getFlag(T flag);

    <T extends Flag<V>, V> void setFlag(T flag, @Nullable V value);

    Map<Flag<?>, Object> getFlags();

    void setFlags(Map<Flag<?>, Object> flags);

    void copyFrom(ProtectedRegion other);

    List<BlockVector> getPoints();

    int volume();

    boolean contains(BlockVector point);

    boolean contains(int x, int y, int z);

    boolean containsAny(List<BlockVector> points);

    RegionType getType();

    List<ProtectedRegion> getIntersectingRegions(Collection<ProtectedRegion> regions);

    boolean isTransient();

    boolean isDirty();

    void setDirty(boolean dirty);

    @Override
    int compareTo(@Nonnull ProtectedRegion other);

    @Override
    int hashCode();

    @Override
    String toString();
}
