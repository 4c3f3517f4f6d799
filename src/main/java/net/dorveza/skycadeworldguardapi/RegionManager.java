/*
 * Version-neutral, per-world store of regions. It loads from and saves to storage, hooks chunk
 * loads, looks regions up by id, removes them, and answers which regions apply at a point or to a
 * region. WorldGuardAPI.getRegionManager(world) supplies it.
 */
package net.dorveza.skycadeworldguardapi;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public interface RegionManager {
    String getName();

    /**
     * Both load and save may fail with StorageException, which callers must handle.
     */
    void load() throws StorageException;

    void save() throws StorageException;

    boolean saveChanges() throws StorageException;

    void loadChunk(Vector position);

    void loadChunks(Collection<Vector> positions);

    void unloadChunk(Vector position);

    Map<String, ProtectedRegion> getRegions();

    void setRegions(Map<String, ProtectedRegion> regions);

    void setRegions(Collection<ProtectedRegion> regions);

    void addRegion(ProtectedRegion region);

    boolean hasRegion(String id);

    @Nullable
    ProtectedRegion getRegion(String id);

    @Nullable
    ProtectedRegion matchRegion(String id);

    @Nullable
    Set<ProtectedRegion> removeRegion(String id);

    /**
     * The strategy chooses what happens to the children of the removed region. The result may be
     * null.
     */
    @Nullable
    Set<ProtectedRegion> removeRegion(String id, RemovalStrategy strategy);

    ApplicableRegionSet getApplicableRegions(Vector position);

    ApplicableRegionSet getApplicableRegions(ProtectedRegion region);

    List<String> getApplicableRegionsIDs(Vector position);

    boolean overlapsUnownedRegion(ProtectedRegion region, Player player);

    int size();

    int getRegionCountOfPlayer(Player player);
}
