// Stand-in host's entity factory: picks the versioned CraftBukkit class for a kind of entity (CraftBukkit's CraftEntity.getEntity).
package org.bukkit.host;

import java.util.UUID;
import net.minecraft.server.v1_8_R3.Entity;
import net.minecraft.server.v1_8_R3.EntityLiving;
import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.EntityZombie;
import net.minecraft.server.v1_8_R3.World;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftArmorStand;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftArrow;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftFishHook;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftItem;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftLivingEntity;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftSnowball;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftZombie;
import org.bukkit.entity.EntityType;

public final class HostEntities {
    private HostEntities() {
    }

    /** A new entity (not a player) of the type at the location, put into the location's world. */
    public static HostEntity create(EntityType type, Location loc) {
        World h = ((CraftWorld) loc.getWorld()).getHandle();
        CraftEntity e;
        switch (type) {
            case ZOMBIE: e = new CraftZombie(new EntityZombie(h)); break;
            case ARMOR_STAND: e = new CraftArmorStand(new EntityLiving(h)); break;
            case DROPPED_ITEM: e = new CraftItem(new Entity(h)); break;
            case ARROW: e = new CraftArrow(new Entity(h), type); break;
            case TIPPED_ARROW: e = new CraftArrow.Tipped(new Entity(h)); break;
            case SPECTRAL_ARROW: e = new CraftArrow.Spectral(new Entity(h)); break;
            case SNOWBALL: e = new CraftSnowball(new Entity(h)); break;
            case FISHING_HOOK: e = new CraftFishHook(new Entity(h)); break;
            case PLAYER: throw new IllegalArgumentException("players come from HostEntities.player");
            default: e = type.isAlive() ? new CraftLivingEntity(new EntityLiving(h), type) : new CraftEntity(new Entity(h), type);
        }
        e.teleport(loc);
        h.addEntity(e.getHandle());
        return e;
    }

    /** An online player in the location's world: v1_8_R3 CraftPlayer on 1.8, v1_12_R1 CraftPlayer otherwise. */
    public static HostEntity player(String name, UUID id, Location loc) {
        HostEntity p = "v1_8_R3".equals(HostServer.current().versionPackage())
                ? new org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer(
                        new EntityPlayer(((CraftWorld) loc.getWorld()).getHandle()), name, id)
                : new org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer(name, id);
        p.teleport(loc);
        ((HostWorld) loc.getWorld()).addEntity(p);
        return p;
    }

    /** The Bukkit side of an NMS entity made by the plug-in itself (an EntityZombie subclass gets a CraftZombie). */
    public static CraftEntity wrap(Entity handle) {
        CraftEntity e = handle instanceof EntityZombie ? new CraftZombie((EntityZombie) handle)
                : handle instanceof EntityLiving ? new CraftLivingEntity((EntityLiving) handle, EntityType.UNKNOWN)
                : new CraftEntity(handle, EntityType.UNKNOWN);
        e.teleport(new Location(handle.world.getWorld(), 0, 0, 0));
        return e;
    }
}
