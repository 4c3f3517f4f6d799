/*
 * Per-session hook whose methods all default to doing nothing, so an implementation overrides only
 * what it needs. The two boolean tests default to true and getInvincibility defaults to null.
 * Factory builds one handler for a given Session and is the type SessionManager.registerHandler
 * accepts.
 */
package net.dorveza.skycadeworldguardapi;

import com.sk89q.worldguard.protection.flags.StateFlag;

import java.util.Set;

import javax.annotation.Nullable;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public interface Handler {
    default void initialize(Player player, Location current, ApplicableRegionSet set) {

    }

    default boolean testMoveTo(Player player, Location from, Location to, ApplicableRegionSet toSet, MoveType moveType) {
        return true;
    }

    default boolean onCrossBoundary(Player player, Location from, Location to, ApplicableRegionSet toSet, Set<ProtectedRegion> entered, Set<ProtectedRegion> exited, MoveType moveType) {
        return true;
    }

    default void tick(Player player, ApplicableRegionSet set) {

    }

    @Nullable
    default StateFlag.State getInvincibility(Player player) {
        return null;
    }

    interface Factory<T extends Handler> {
        T create(Session session);
    }
}
