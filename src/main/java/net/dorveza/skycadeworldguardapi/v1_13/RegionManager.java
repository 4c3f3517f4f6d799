/*
 * Adapts the WorldGuard region manager of one Bukkit world to the plugin's RegionManager
 * interface. getInstance looks up the world's manager in WorldGuard's region container and wraps
 * it. Every method then delegates to that manager, converting Bukkit vectors into WorldEdit
 * BlockVector2 or BlockVector3, API regions to and from WorldGuard regions, and WorldGuard storage
 * failures into the plugin's StorageException. Regions passed in must be this package's
 * ProtectedRegion wrappers, since the code casts them to reach the WorldGuard region.
 */
package net.dorveza.skycadeworldguardapi.v1_13;

import com.sk89q.worldedit.math.BlockVector2;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.WorldGuard;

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

/**
 * Wrapper for the region manager of a world.
 */
public class RegionManager implements net.dorveza.skycadeworldguardapi.RegionManager {

    /**
     * The WorldGuard manager found for the world given to getInstance.
     */
    private final com.sk89q.worldguard.protection.managers.RegionManager wrap;

    /**
     * Builds a new adapter on every call rather than keeping one per world. The world is first
     * converted with Wrapper.wrap for the container lookup.
     */
    public static net.dorveza.skycadeworldguardapi.RegionManager getInstance(final World world) {
        return new RegionManager(WorldGuard.getInstance().getPlatform().getRegionContainer().get(Wrapper.wrap(world)));
    }

    /**
     * Private, so adapters are only made through getInstance.
     */
    private RegionManager(com.sk89q.worldguard.protection.managers.RegionManager manager) {
        this.wrap = manager;
    }

    @Override
    public String getName() {
        return wrap.getName();
    }

    @Override
    public void load() throws StorageException {
        try {
            wrap.load();
        } catch (com.sk89q.worldguard.protection.managers.storage.StorageException e) {
            // The WorldGuard exception is handed to the plugin's StorageException; save and
            // saveChanges below do the same.
            throw new StorageException(e);
        }
    }

    @Override
    public void save() throws StorageException {
        try {
            wrap.save();
        } catch (com.sk89q.worldguard.protection.managers.storage.StorageException e) {
            throw new StorageException(e);
        }
    }

    @Override
    public boolean saveChanges() throws StorageException {
        try {
            return wrap.saveChanges();
        } catch (com.sk89q.worldguard.protection.managers.storage.StorageException e) {
            throw new StorageException(e);
        }
    }

    @Override
    public void loadChunk(Vector position) {
        // Takes only x and z of the Bukkit vector, e.g. (16.0, 70.0, 32.0) becomes (16, 32), so y
        // is ignored.
        wrap.loadChunk(BlockVector2.at(position.getX(), position.getZ()));
    }

    @Override
    public void loadChunks(Collection<Vector> positions) {
        // Reduces each vector to x and z in the same way as loadChunk; unloadChunk below does the
        // same for one vector.
        wrap.loadChunks(positions.stream()
                .map(v -> BlockVector2.at(v.getX(), v.getZ()))
                .collect(Collectors.toList())
        );
    }

    @Override
    public void unloadChunk(Vector position) {
        wrap.unloadChunk(BlockVector2.at(position.getX(), position.getZ()));
    }

    @Override
    public Map<String, net.dorveza.skycadeworldguardapi.ProtectedRegion> getRegions() {
        // Builds a new map of fresh wrappers keyed by region id, so putting into it or removing
        // from it does not change the manager.
        return wrap.getRegions()
                .entrySet()
                .stream()
                .map((e) -> new AbstractMap.SimpleEntry<>(e.getKey(),
                        new ProtectedRegion(e.getValue())))
                .collect(Collectors.toMap(AbstractMap.SimpleEntry::getKey, AbstractMap.SimpleEntry::getValue));
    }

    @Override
    public void setRegions(Map<String, net.dorveza.skycadeworldguardapi.ProtectedRegion> regions) {
        // Each value must be a wrapper from this package, as it is cast to its WorldGuard region.
        // The keys are passed on as given and are not checked here against the regions' own ids.
        wrap.setRegions(regions.entrySet().stream()
                .map((e) -> new AbstractMap.SimpleEntry<>(e.getKey(), ((ProtectedRegion) e.getValue()).wrap))
                .collect(Collectors.toMap(AbstractMap.SimpleEntry::getKey, AbstractMap.SimpleEntry::getValue)));
    }

    @Override
    public void setRegions(Collection<net.dorveza.skycadeworldguardapi.ProtectedRegion> regions) {
        // The list handed to WorldGuard follows the iteration order of the given collection.
        wrap.setRegions(regions.stream()
                .map((e) -> ((ProtectedRegion) e).wrap)
                .collect(Collectors.toList()));
    }

    @Override
    public void addRegion(net.dorveza.skycadeworldguardapi.ProtectedRegion region) {
        wrap.addRegion(((ProtectedRegion) region).wrap);
    }

    @Override
    public boolean hasRegion(String id) {
        return wrap.hasRegion(id);
    }

    @Override
    @Nullable
    public net.dorveza.skycadeworldguardapi.ProtectedRegion getRegion(String id) {
        // A missing id yields null instead of a wrapper around null, and matchRegion below does
        // the same for a pattern with no match.
        final com.sk89q.worldguard.protection.regions.ProtectedRegion region = wrap.getRegion(id);
        return region != null ? new ProtectedRegion(region) : null;
    }

    @Override
    @Nullable
    public net.dorveza.skycadeworldguardapi.ProtectedRegion matchRegion(String pattern) {
        final com.sk89q.worldguard.protection.regions.ProtectedRegion region = wrap.matchRegion(pattern);
        return region != null ? new ProtectedRegion(region) : null;
    }

    @Nullable
    @Override
    public Set<net.dorveza.skycadeworldguardapi.ProtectedRegion> removeRegion(String id) {
        // A null result from WorldGuard stays null. Otherwise each removed region is wrapped into
        // a new set.
        final Set<com.sk89q.worldguard.protection.regions.ProtectedRegion> protectedRegions = wrap.removeRegion(id);
        return protectedRegions != null ? protectedRegions.stream()
                .map(ProtectedRegion::new)
                .collect(Collectors.toSet()) : null;
    }

    @Nullable
    @Override
    public Set<net.dorveza.skycadeworldguardapi.ProtectedRegion> removeRegion(String id, RemovalStrategy strategy) {
        // The strategy is mapped by constant name, so each RemovalStrategy constant needs a
        // WorldGuard counterpart of the same name, or valueOf throws IllegalArgumentException.
        final Set<com.sk89q.worldguard.protection.regions.ProtectedRegion> protectedRegions =
                wrap.removeRegion(id, com.sk89q.worldguard.protection.managers.RemovalStrategy.valueOf(strategy.name()));
        return protectedRegions != null ? protectedRegions.stream()
                .map(ProtectedRegion::new)
                .collect(Collectors.toSet()) : null;
    }

    @Override
    public ApplicableRegionSet getApplicableRegions(Vector p) {
        // The query point keeps all three coordinates, unlike the chunk methods, which drop y.
        return new ApplicableRegionSet(wrap.getApplicableRegions(BlockVector3.at(p.getX(), p.getY(), p.getZ())));
    }

    @Override
    public ApplicableRegionSet getApplicableRegions(net.dorveza.skycadeworldguardapi.ProtectedRegion region) {
        return new ApplicableRegionSet(wrap.getApplicableRegions(((ProtectedRegion) region).wrap));
    }

    @Override
    public List<String> getApplicableRegionsIDs(Vector p) {
        // Returns WorldGuard's list of ids directly, with no wrapping.
        return wrap.getApplicableRegionsIDs(BlockVector3.at(p.getX(), p.getY(), p.getZ()));
    }

    @Override
    public boolean overlapsUnownedRegion(net.dorveza.skycadeworldguardapi.ProtectedRegion region, Player player) {
        // The region is converted by cast and the player through Wrapper.wrap before the overlap
        // check.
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
