// Stand-in host's world (implements the Bukkit API's World): sparse blocks, entities, and what was played in it.
package org.bukkit.host;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Keeps world state in plain collections: a blocks map keyed by coordinate lists, an entity list
 * with no duplicates, and lists of every sound, effect and explosion played. getSounds, getEffects
 * and getExplosions hand those lists out directly for checks.
 */
public abstract class HostWorld implements World {
    /** Something that happened at a place: a sound, an effect or an explosion (kind "EXPLOSION", value = power). */
    public static final class Played {
        public final Location location;
        public final Object kind;
        public final float value, pitch;

        Played(Location location, Object kind, float value, float pitch) {
            this.location = location.clone();
            this.kind = kind;
            this.value = value;
            this.pitch = pitch;
        }

        @Override
        public String toString() {
            return kind + "@" + location + "(" + value + "," + pitch + ")";
        }
    }

    private final String name;
    private final UUID uid = UUID.randomUUID();
    final Map<List<Integer>, Object[]> blocks = new HashMap<>();
    private final List<HostEntity> entities = new ArrayList<>();
    private final List<Played> sounds = new ArrayList<>(), effects = new ArrayList<>(), explosions = new ArrayList<>();

    protected HostWorld(String name) {
        this.name = name;
    }

    /** A world of the host: the v1_8_R3 CraftWorld on every version (only 1.8 code reaches its handle). */
    public static HostWorld create(String name) {
        return new CraftWorld(name);
    }

    @Override
    public String getName() { return name; }

    @Override
    public UUID getUID() { return uid; }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new HostBlock(this, x, y, z);
    }

    @Override
    public Block getBlockAt(Location l) {
        return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ());
    }

    /** Sets a block's type and data (test set-up). */
    public Block setBlock(int x, int y, int z, Material type, int data) {
        Block b = getBlockAt(x, y, z);
        b.setType(type);
        b.setData((byte) data);
        return b;
    }

    @Override
    public int getMaxHeight() { return 256; }

    @Override
    public Entity spawnEntity(Location location, EntityType type) {
        return HostEntities.create(type, location);
    }

    @Override
    public Item dropItem(Location location, ItemStack item) {
        Item e = (Item) HostEntities.create(EntityType.DROPPED_ITEM, location);
        e.setItemStack(item);
        return e;
    }

    @Override
    public Item dropItemNaturally(Location location, ItemStack item) {
        // Drops at the exact location given, without the random offset Bukkit adds.
        return dropItem(location, item);
    }

    public void addEntity(HostEntity e) {
        if (!entities.contains(e)) {
            entities.add(e);
        }
    }

    boolean removeEntity(HostEntity e) {
        return entities.remove(e);
    }

    @Override
    public Collection<Entity> getNearbyEntities(Location l, double dx, double dy, double dz) {
        return entities.stream().filter(e -> {
            Location o = e.getLocation();
            return Math.abs(o.getX() - l.getX()) <= dx && Math.abs(o.getY() - l.getY()) <= dy
                    && Math.abs(o.getZ() - l.getZ()) <= dz;
        }).collect(Collectors.toList());
    }

    @Override
    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    @Override
    public List<Player> getPlayers() {
        return entities.stream().filter(e -> e instanceof Player).map(e -> (Player) e).collect(Collectors.toList());
    }

    /** Recorded only: whoever runs the host fires the resulting BlockExplodeEvent. */
    @Override
    public boolean createExplosion(Location location, float power) {
        return createExplosion(location, power, false);
    }

    @Override
    public boolean createExplosion(Location location, float power, boolean setFire) {
        // Always returns true, even where Bukkit would report a cancelled explosion. No block
        // breaks, no entity is hurt, and setFire survives only as pitch 1 or 0.
        explosions.add(new Played(location, "EXPLOSION", power, setFire ? 1 : 0));
        return true;
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        sounds.add(new Played(location, sound, volume, pitch));
    }

    @Override
    public void playEffect(Location location, Effect effect, int data) {
        effects.add(new Played(location, effect, data, 0));
    }

    public List<Played> getExplosions() { return explosions; }

    public List<Played> getSounds() { return sounds; }

    public List<Played> getEffects() { return effects; }

    @Override
    public String toString() {
        return "World{" + name + "}";
    }
}
