// Stand-in for WorldEdit 7's com.sk89q.worldedit.bukkit.BukkitAdapter (WorldGuard stand-in, see README).
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldedit.world.World;
import com.sk89q.worldguard.LocalPlayer;

import org.bukkit.entity.Player;

public class BukkitAdapter {
    /**
     * A null world is wrapped here; WorldEdit's adapter rejects it.
     */
    public static World adapt(org.bukkit.World world) {
        return new BukkitWorld(world);
    }

    public static Player adapt(LocalPlayer player) {
        return player.getPlayer();
    }

    public static Location adapt(org.bukkit.Location l) {
        return new Location(adapt(l.getWorld()), l.getX(), l.getY(), l.getZ(), l.getYaw(), l.getPitch());
    }

    public static org.bukkit.Location adapt(Location l) {
        return new org.bukkit.Location(((BukkitWorld) l.getExtent()).getWorld(), l.getX(), l.getY(), l.getZ(), l.getYaw(), l.getPitch());
    }
}
