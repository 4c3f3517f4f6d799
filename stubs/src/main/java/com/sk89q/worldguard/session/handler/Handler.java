// Stand-in for WorldGuard's session Handler; the LocalPlayer (7) callbacks default to the Player (6) ones.
package com.sk89q.worldguard.session.handler;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import com.sk89q.worldguard.session.MoveType;
import com.sk89q.worldguard.session.Session;

import java.util.Set;

import org.bukkit.entity.Player;

public abstract class Handler {
    private final Session session;

    protected Handler(Session session) {
        this.session = session;
    }

    public Session getSession() {
        return session;
    }

    /**
     * Unlike WorldGuard 7, where these LocalPlayer callbacks are empty or return true or null,
     * this one and the others below forward to the Player form, so a handler that overrides only
     * that form still takes effect.
     */
    public void initialize(LocalPlayer player, Location current, ApplicableRegionSet set) {
        initialize(player.getPlayer(), BukkitAdapter.adapt(current), set);
    }

    public void initialize(Player player, org.bukkit.Location current, ApplicableRegionSet set) {
    }

    public boolean testMoveTo(LocalPlayer player, Location from, Location to, ApplicableRegionSet toSet, MoveType moveType) {
        return testMoveTo(player.getPlayer(), BukkitAdapter.adapt(from), BukkitAdapter.adapt(to), toSet, moveType);
    }

    public boolean testMoveTo(Player player, org.bukkit.Location from, org.bukkit.Location to, ApplicableRegionSet toSet, MoveType moveType) {
        return true;
    }

    public boolean onCrossBoundary(LocalPlayer player, Location from, Location to, ApplicableRegionSet toSet,
                                   Set<ProtectedRegion> entered, Set<ProtectedRegion> exited, MoveType moveType) {
        return onCrossBoundary(player.getPlayer(), BukkitAdapter.adapt(from), BukkitAdapter.adapt(to), toSet, entered, exited, moveType);
    }

    public boolean onCrossBoundary(Player player, org.bukkit.Location from, org.bukkit.Location to, ApplicableRegionSet toSet,
                                   Set<ProtectedRegion> entered, Set<ProtectedRegion> exited, MoveType moveType) {
        return true;
    }

    public void tick(LocalPlayer player, ApplicableRegionSet set) {
        tick(player.getPlayer(), set);
    }

    public void tick(Player player, ApplicableRegionSet set) {
    }

    public StateFlag.State getInvincibility(LocalPlayer player) {
        return getInvincibility(player.getPlayer());
    }

    public StateFlag.State getInvincibility(Player player) {
        return null;
    }

    public static abstract class Factory<T extends Handler> {
        public abstract T create(Session session);
    }
}
