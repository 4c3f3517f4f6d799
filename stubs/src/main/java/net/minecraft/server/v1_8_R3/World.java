// Stand-in for the server internals' (NMS 1.8) World: the handle behind a Bukkit world (host stand-in, see README).
package net.minecraft.server.v1_8_R3;

import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;

public class World {
    private final CraftWorld world;

    public World(CraftWorld world) {
        this.world = world;
    }

    public CraftWorld getWorld() {
        return world;
    }

    /** Puts the entity's Bukkit side into the Bukkit world. */
    public boolean addEntity(Entity entity) {
        entity.world = this;
        world.addEntity(entity.getBukkitEntity());
        return true;
    }
}
