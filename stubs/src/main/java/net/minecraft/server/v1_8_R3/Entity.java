// Stand-in for the server internals' (NMS 1.8) Entity: the handle behind a Bukkit entity (host stand-in, see README).
package net.minecraft.server.v1_8_R3;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftEntity;
import org.bukkit.host.HostEntities;

public class Entity {
    public World world;
    public CraftEntity bukkitEntity;

    public Entity(World world) {
        this.world = world;
    }

    /** The Bukkit side; made by HostEntities for the handle's class the first time it is asked for. */
    public CraftEntity getBukkitEntity() {
        if (bukkitEntity == null) {
            HostEntities.wrap(this);
        }
        return bukkitEntity;
    }

    public void setLocation(double x, double y, double z, float yaw, float pitch) {
        getBukkitEntity().teleport(new Location(world.getWorld(), x, y, z, yaw, pitch));
    }
}
