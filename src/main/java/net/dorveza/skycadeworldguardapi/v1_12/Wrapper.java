/*
 * Converts Bukkit worlds and players into the WorldEdit and WorldGuard types used in the 1.12
 * package, and converts movement kinds both ways between WorldGuard's enum and the API's own. The
 * two MoveType switches are not mirror images: wrap folds SWIM and GLIDE into existing WorldGuard
 * kinds, so a value sent out and mapped back can change, e.g. GLIDE goes out as
 * OTHER_NON_CANCELLABLE and comes back as OTHER_NON_CANCELLABLE.
 */
package net.dorveza.skycadeworldguardapi.v1_12;

import com.sk89q.worldedit.bukkit.BukkitWorld;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import net.dorveza.skycadeworldguardapi.MoveType;

import org.bukkit.World;
import org.bukkit.entity.Player;

public class Wrapper {

    /**
     * Builds a new BukkitWorld on each call, so callers never share one instance.
     */
    static BukkitWorld wrap(final World world) {
        return new BukkitWorld(world);
    }

    /**
     * Relies on WorldGuardPlugin.inst() to wrap the player, so it needs that plugin instance to be
     * available when called.
     */
    static LocalPlayer wrap(Player player) {
        return WorldGuardPlugin.inst().wrapPlayer(player);
    }

    /**
     * Maps each WorldGuard kind to the API constant of the same name. A null argument makes the
     * switch throw NullPointerException, and a WorldGuard constant not listed here falls to
     * default and yields null.
     */
    static MoveType unwrap(final com.sk89q.worldguard.session.MoveType moveType) {
        switch (moveType) {
            case MOVE:
                return MoveType.MOVE;
            case RIDE:
                return MoveType.RIDE;
            case EMBARK:
                return MoveType.EMBARK;
            case RESPAWN:
                return MoveType.RESPAWN;
            case TELEPORT:
                return MoveType.TELEPORT;
            case OTHER_CANCELLABLE:
                return MoveType.OTHER_CANCELLABLE;
            case OTHER_NON_CANCELLABLE:
                return MoveType.OTHER_NON_CANCELLABLE;
            default:
                return null;
        }
    }

    /**
     * Maps API kinds to WorldGuard kinds by name, except for SWIM and GLIDE. As with unwrap, null
     * input throws from the switch and an unlisted constant yields null.
     */
    static com.sk89q.worldguard.session.MoveType wrap(final MoveType moveType) {
        switch (moveType) {
            case MOVE:
                return com.sk89q.worldguard.session.MoveType.MOVE;
            case RIDE:
                return com.sk89q.worldguard.session.MoveType.RIDE;
            // SWIM and GLIDE have no counterpart here: a swim is a plain move, a glide falls back to a
            // non-cancellable move
            case SWIM:
                return com.sk89q.worldguard.session.MoveType.MOVE;
            case GLIDE:
                return com.sk89q.worldguard.session.MoveType.OTHER_NON_CANCELLABLE;
            case EMBARK:
                return com.sk89q.worldguard.session.MoveType.EMBARK;
            case RESPAWN:
                return com.sk89q.worldguard.session.MoveType.RESPAWN;
            case TELEPORT:
                return com.sk89q.worldguard.session.MoveType.TELEPORT;
            case OTHER_CANCELLABLE:
                return com.sk89q.worldguard.session.MoveType.OTHER_CANCELLABLE;
            case OTHER_NON_CANCELLABLE:
                return com.sk89q.worldguard.session.MoveType.OTHER_NON_CANCELLABLE;
            default:
                return null;
        }
    }
}
