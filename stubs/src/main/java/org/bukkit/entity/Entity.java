// Stand-in for the Bukkit API's org.bukkit.entity.Entity (host stand-in, see README).
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.metadata.Metadatable;
import org.bukkit.util.Vector;

public interface Entity extends Metadatable, CommandSender {
    Location getLocation();

    World getWorld();

    boolean teleport(Location location);

    Vector getVelocity();

    void setVelocity(Vector velocity);

    UUID getUniqueId();

    EntityType getType();

    String getName();

    void remove();

    boolean isDead();

    boolean isValid();

    String getCustomName();

    void setCustomName(String name);

    boolean isCustomNameVisible();

    void setCustomNameVisible(boolean visible);

    int getFireTicks();

    void setFireTicks(int ticks);

    float getFallDistance();

    void setFallDistance(float distance);

    boolean isInsideVehicle();
}
