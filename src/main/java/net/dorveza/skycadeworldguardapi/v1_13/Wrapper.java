/*
 * Converts values between Bukkit types and the WorldEdit and WorldGuard types that the session
 * classes in this package pass to WorldGuard. Worlds and locations go through WorldEdit's
 * BukkitAdapter. Players are wrapped by the WorldGuard plugin and unwrapped by BukkitAdapter. Move
 * types are mapped constant by constant between the two enums. Its methods are static and
 * package-private.
 */
package net.dorveza.skycadeworldguardapi.v1_13;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.util.Location;
import com.sk89q.worldedit.world.World;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import net.dorveza.skycadeworldguardapi.MoveType;

import org.bukkit.entity.Player;

public class Wrapper {

    static World wrap(org.bukkit.World world) {
        return BukkitAdapter.adapt(world);
    }

    static LocalPlayer wrap(Player player) {
        return WorldGuardPlugin.inst().wrapPlayer(player);
    }

    static Player unwrap(LocalPlayer player) {
        return BukkitAdapter.adapt(player);
    }

    static Location wrap(org.bukkit.Location location) {
        return BukkitAdapter.adapt(location);
    }

    /**
     * The result takes its world from the caller, not from the WorldEdit location. Coordinates,
     * yaw and pitch are copied over unchanged.
     */
    static org.bukkit.Location unwrap(Location location, org.bukkit.World world) {
        // WorldGuard gives null for a move that is allowed, which stays null.
        return location == null ? null : new org.bukkit.Location(world, location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch());
    }

    /**
     * Maps each constant to the one with the same name, so MOVE gives MoveType.MOVE. A null
     * moveType makes the switch throw NullPointerException.
     */
    static MoveType unwrap(com.sk89q.worldguard.session.MoveType moveType) {
        switch (moveType) {
            case MOVE: return MoveType.MOVE;
            case RIDE: return MoveType.RIDE;
            case EMBARK: return MoveType.EMBARK;
            case SWIM: return MoveType.SWIM;
            case GLIDE: return MoveType.GLIDE;
            case RESPAWN: return MoveType.RESPAWN;
            case TELEPORT: return MoveType.TELEPORT;
            case OTHER_CANCELLABLE: return MoveType.OTHER_CANCELLABLE;
            case OTHER_NON_CANCELLABLE: return MoveType.OTHER_NON_CANCELLABLE;
        }
        // Reached only for a constant that no case above matches.
        return null;
    }

    /**
     * Maps in the opposite direction from the method above. The cases come in a different order,
     * but each still maps to the constant of the same name. A null argument throws
     * NullPointerException here too, and an unmatched constant returns null.
     */
    static com.sk89q.worldguard.session.MoveType wrap(MoveType moveType) {
        switch (moveType) {
            case MOVE: return com.sk89q.worldguard.session.MoveType.MOVE;
            case RIDE: return com.sk89q.worldguard.session.MoveType.RIDE;
            case SWIM: return com.sk89q.worldguard.session.MoveType.SWIM;
            case GLIDE: return com.sk89q.worldguard.session.MoveType.GLIDE;
            case EMBARK: return com.sk89q.worldguard.session.MoveType.EMBARK;
            case RESPAWN: return com.sk89q.worldguard.session.MoveType.RESPAWN;
            case TELEPORT: return com.sk89q.worldguard.session.MoveType.TELEPORT;
            case OTHER_CANCELLABLE: return com.sk89q.worldguard.session.MoveType.OTHER_CANCELLABLE;
            case OTHER_NON_CANCELLABLE: return com.sk89q.worldguard.session.MoveType.OTHER_NON_CANCELLABLE;
        }
        return null;
    }

}
