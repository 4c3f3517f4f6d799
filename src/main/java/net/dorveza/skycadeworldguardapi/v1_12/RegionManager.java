/*
 * Adapts a per-world WorldGuard region manager to the API's RegionManager interface. Each method
 * delegates to the wrapped manager. Storage failures are rethrown as the API's StorageException,
 * and Bukkit vectors become WorldEdit vectors, with y dropped for chunk positions. Regions are
 * wrapped in, or cast back to, this package's ProtectedRegion. Maps, sets and lists of regions are
 * new collections of fresh wrappers built on each call.
 */
package net.dorveza.skycadeworldguardapi.v1_12;

import com.sk89q.worldedit.Vector2D;
import com.sk89q.worldguard.bukkit.WGBukkit;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import net.dorveza.skycadeworldguardapi.RemovalStrategy;
import net.dorveza.skycadeworldguardapi.StorageException;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class RegionManager implements net.dorveza.skycadeworldguardapi.RegionManager {
    /**
     * Fixed at construction; the private constructor is only reached through getInstance.
     */
    private final com.sk89q.worldguard.protection.managers.RegionManager wrap;

    public static net.dorveza.skycadeworldguardapi.RegionManager getInstance(World world) {
        // Returns a new wrapper on each call, so two results for the same world are distinct
        // objects.
        return new RegionManager(WGBukkit.getRegionManager(world));
    }

    private RegionManager(com.sk89q.worldguard.protection.managers.RegionManager manager) {
        this.wrap = manager;
    }

    @Override
    public String getName() {
        return wrap.getName();
    }


    @Override
    public void load() throws net.dorveza.skycadeworldguardapi.StorageException {
        try {
            wrap.load();
        } catch (com.sk89q.worldguard.protection.managers.storage.StorageException e) {
            // The WorldGuard exception is kept as the cause; save and saveChanges follow the same
            // pattern.
            throw new StorageException(e);
        }
    }

    @Override
    public void save() throws net.dorveza.skycadeworldguardapi.StorageException {
        try {
            wrap.save();
        } catch (com.sk89q.worldguard.protection.managers.storage.StorageException e) {
            throw new StorageException(e);
        }
    }

    @Override
    public boolean saveChanges() throws net.dorveza.skycadeworldguardapi.StorageException {
        try {
            return wrap.saveChanges();
        } catch (com.sk89q.worldguard.protection.managers.storage.StorageException e) {
            throw new StorageException(e);
        }
    }

    @Override
    public void loadChunk(Vector position) {
        // Only x and z are passed into the WorldEdit Vector2D, so the y value has no effect on
        // which chunk is loaded.
        wrap.loadChunk(new Vector2D(position.getX(), position.getZ()));
    }

    @Override
    public void loadChunks(Collection<Vector> positions) {
        wrap.loadChunks(positions.stream().map(v -> new Vector2D(v.getX(), v.getZ())).collect(Collectors.toList()));
    }

    @Override
    public void unloadChunk(Vector position) {
        wrap.unloadChunk(new Vector2D(position.getX(), position.getZ()));
    }

    @Override
    public Map<String, net.dorveza.skycadeworldguardapi.ProtectedRegion> getRegions() {
        // Keys come from WorldGuard's map and are therefore unique, so toMap meets no duplicate
        // key. Each value is a new wrapper.
        return wrap.getRegions().entrySet().stream()
                .map(e -> new AbstractMap.SimpleEntry<>(e.getKey(), new ProtectedRegion(e.getValue())))
                .collect(Collectors.toMap(AbstractMap.SimpleEntry::getKey, AbstractMap.SimpleEntry::getValue));
    }

    @Override
    public void setRegions(Map<String, net.dorveza.skycadeworldguardapi.ProtectedRegion> regions) {
        // Every value must be an instance of this package's ProtectedRegion, or the cast throws
        // ClassCastException. WorldGuard receives a new map keyed as given.
        wrap.setRegions(regions.entrySet().stream()
                .map(e -> new AbstractMap.SimpleEntry<>(e.getKey(), ((ProtectedRegion)e.getValue()).wrap))
                .collect(Collectors.toMap(AbstractMap.SimpleEntry::getKey, AbstractMap.SimpleEntry::getValue)));
    }

    @Override
    public void setRegions(Collection<net.dorveza.skycadeworldguardapi.ProtectedRegion> regions) {
        // Same cast rule as the map form; the collection becomes a new list of the wrapped
        // WorldGuard regions.
        wrap.setRegions(regions.stream().map(e -> ((ProtectedRegion) e).wrap).collect(Collectors.toList()));
    }

    @Override
    public void addRegion(net.dorveza.skycadeworldguardapi.ProtectedRegion region) {
        wrap.addRegion(((ProtectedRegion) region).wrap);
    }

    @Override
    public boolean hasRegion(String id) {
        return wrap.hasRegion(id);
    }

    @Nullable
    @Override
    public net.dorveza.skycadeworldguardapi.ProtectedRegion getRegion(String id) {
        com.sk89q.worldguard.protection.regions.ProtectedRegion region = wrap.getRegion(id);
        // A null from WorldGuard is returned as null rather than wrapped; matchRegion treats a
        // miss the same way.
        return region !=null ? new ProtectedRegion(region) : null;
    }

    @Nullable
    @Override
    public net.dorveza.skycadeworldguardapi.ProtectedRegion matchRegion(String pattern) {
        com.sk89q.worldguard.protection.regions.ProtectedRegion region = wrap.matchRegion(pattern);
        return region != null ? new ProtectedRegion(region) : null;
    }

    @Nullable
    @Override
    public Set<net.dorveza.skycadeworldguardapi.ProtectedRegion> removeRegion(String id) {
        // A null result from WorldGuard stays null; otherwise the removed regions come back as a
        // new set of wrappers.
        Set<com.sk89q.worldguard.protection.regions.ProtectedRegion> protectedRegions = wrap.removeRegion(id);
        return protectedRegions != null ?
                protectedRegions.stream().map(ProtectedRegion::new).collect(Collectors.toSet()): null;
    }

    @Nullable
    @Override
    public Set<net.dorveza.skycadeworldguardapi.ProtectedRegion> removeRegion(String id, RemovalStrategy strategy) {
        // The API strategy is mapped by constant name, so each of its names must exist in
        // WorldGuard's RemovalStrategy, or valueOf throws IllegalArgumentException.
        Set<com.sk89q.worldguard.protection.regions.ProtectedRegion> protectedRegions = wrap.removeRegion(id, com.sk89q.worldguard.protection.managers.RemovalStrategy.valueOf(strategy.name()));
        return protectedRegions != null
                ? protectedRegions.stream().map(ProtectedRegion::new).collect(Collectors.toSet())
                : null;
    }

    @Override
    public ApplicableRegionSet getApplicableRegions(Vector p) {
        // All three coordinates are kept here, unlike in the chunk methods.
        return new ApplicableRegionSet(wrap.getApplicableRegions(new com.sk89q.worldedit.Vector(p.getX(), p.getY(), p.getZ())));
    }

    @Override
    public ApplicableRegionSet getApplicableRegions(net.dorveza.skycadeworldguardapi.ProtectedRegion region) {
        return new ApplicableRegionSet(wrap.getApplicableRegions(((ProtectedRegion) region).wrap));
    }

    @Override
    public List<String> getApplicableRegionsIDs(Vector p) {
        return wrap.getApplicableRegionsIDs(new com.sk89q.worldedit.Vector(p.getX(), p.getY(), p.getZ()));
    }

    @Override
    public boolean overlapsUnownedRegion(net.dorveza.skycadeworldguardapi.ProtectedRegion region, Player player) {
        // The region must be an instance of this package's ProtectedRegion. The player is
        // converted with Wrapper.wrap before WorldGuard tests the overlap.
        return wrap.overlapsUnownedRegion(((ProtectedRegion) region).wrap, Wrapper.wrap(player));
    }

    @Override
    public int size() {
        return wrap.size();
    }

    @Override
    public int getRegionCountOfPlayer(Player player) {
        return wrap.getRegionCountOfPlayer(Wrapper.wrap(player));
    }
}
