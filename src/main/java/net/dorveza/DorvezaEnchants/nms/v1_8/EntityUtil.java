package net.dorveza.DorvezaEnchants.nms.v1_8;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.v1_8_R3.Entity;
import net.minecraft.server.v1_8_R3.World;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;

/**
 * Custom NMS entities for 1.8 servers.
 */
public class EntityUtil {
    /**
     * Network id and save name of each registered class, as the game's entity list keeps them.
     */
    private static final Map<Class<? extends Entity>, Map.Entry<Integer, String>> registry = new HashMap<>();

    public static void registerEntity(Class<? extends Entity> clazz, int id, String name) {
        registry.put(clazz, new HashMap.SimpleEntry<>(id, name));
    }

    /**
     * Builds the entity through its (World) constructor and adds it to the world at the location.
     */
    public static <T extends Entity> T spawnCustomEntity(Class<T> clazz, Location location) {
        World world = ((CraftWorld) location.getWorld()).getHandle();
        try {
            T entity = clazz.getConstructor(World.class).newInstance(world);
            entity.setLocation(location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch());
            world.addEntity(entity);
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
