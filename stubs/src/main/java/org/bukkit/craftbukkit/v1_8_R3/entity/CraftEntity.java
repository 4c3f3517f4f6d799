// Stand-in for CraftBukkit 1.8's CraftEntity: the host's entity with its NMS handle (host stand-in, see README).
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.util.UUID;
import net.minecraft.server.v1_8_R3.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.host.HostEntity;

public class CraftEntity extends HostEntity {
    private final Entity handle;

    public CraftEntity(Entity handle, EntityType type) {
        this(handle, type, null, null);
    }

    protected CraftEntity(Entity handle, EntityType type, UUID id, String name) {
        super(type, id, name);
        this.handle = handle;
        handle.bukkitEntity = this;
    }

    public Entity getHandle() {
        return handle;
    }
}
