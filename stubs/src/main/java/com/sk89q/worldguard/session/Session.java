// Stand-in for WorldGuard's session: one player's handlers (in factory order) and last place; 6 (Player) and 7 (LocalPlayer) calls.
package com.sk89q.worldguard.session;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.bukkit.WGBukkit;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import com.sk89q.worldguard.session.handler.Handler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class Session {
    final LocalPlayer player;
    private final List<Handler> handlers = new ArrayList<>();
    private Location last;
    private Set<ProtectedRegion> lastRegions = new HashSet<>();

    Session(LocalPlayer player) {
        this.player = player;
    }

    public void register(Handler handler) {
        handlers.add(handler);
    }

    public void initialize(Player player) {
        initialize(new LocalPlayer(player));
    }

    /** Remembers where the player is and calls each handler's initialize. */
    public void initialize(LocalPlayer player) {
        last = player.getPlayer().getLocation().clone();
        ApplicableRegionSet set = regionsAt(last);
        lastRegions = set.getRegions();
        for (Handler h : handlers) h.initialize(player, BukkitAdapter.adapt(last), set);
    }

    public void tick(Player player) {
        tick(new LocalPlayer(player));
    }

    public void tick(LocalPlayer player) {
        ApplicableRegionSet set = regionsAt(player.getPlayer().getLocation());
        for (Handler h : handlers) h.tick(player, set);
    }

    public void resetState(Player player) {
        initialize(player);
    }

    public void resetState(LocalPlayer player) {
        initialize(player);
    }

    public boolean isInvincible(Player player) {
        return isInvincible(new LocalPlayer(player));
    }

    /** A handler's DENY wins over another's ALLOW; no opinion means not invincible. */
    public boolean isInvincible(LocalPlayer player) {
        boolean allow = false;
        for (Handler h : handlers) {
            StateFlag.State s = h.getInvincibility(player);
            if (s == StateFlag.State.DENY) return false;
            allow |= s == StateFlag.State.ALLOW;
        }
        return allow;
    }

    public Location testMoveTo(Player player, Location to, MoveType moveType) {
        return testMoveTo(player, to, moveType, false);
    }

    /**
     * Asks each handler whether the player may move to the place, then, when regions are entered or left,
     * whether the boundary may be crossed. Returns null if allowed (or forced), else the last allowed place.
     */
    public Location testMoveTo(Player player, Location to, MoveType moveType, boolean forced) {
        LocalPlayer lp = new LocalPlayer(player);
        if (last == null) initialize(lp);
        // Every call is tested here, unlike WorldGuard, which skips the handlers and returns null
        // unless the move is forced or reaches a different block.
        ApplicableRegionSet set = regionsAt(to);
        Set<ProtectedRegion> now = set.getRegions(), entered = new HashSet<>(now), exited = new HashSet<>(lastRegions);
        entered.removeAll(lastRegions);
        exited.removeAll(now);
        com.sk89q.worldedit.util.Location from = BukkitAdapter.adapt(last), dest = BukkitAdapter.adapt(to);
        for (Handler h : handlers) {
            if (!h.testMoveTo(lp, from, dest, set, moveType) && !forced) return last;
        }
        // Boundary callbacks run only when some region is entered or left, unlike WorldGuard,
        // which calls onCrossBoundary on each tested move even when both sets are empty.
        if (!entered.isEmpty() || !exited.isEmpty()) {
            for (Handler h : handlers) {
                if (!h.onCrossBoundary(lp, from, dest, set, entered, exited, moveType) && !forced) return last;
            }
        }
        last = to.clone();
        lastRegions = now;
        return null;
    }

    public com.sk89q.worldedit.util.Location testMoveTo(LocalPlayer player, com.sk89q.worldedit.util.Location to, MoveType moveType) {
        return testMoveTo(player, to, moveType, false);
    }

    public com.sk89q.worldedit.util.Location testMoveTo(LocalPlayer player, com.sk89q.worldedit.util.Location to, MoveType moveType, boolean forced) {
        Location l = testMoveTo(player.getPlayer(), BukkitAdapter.adapt(to), moveType, forced);
        return l == null ? null : BukkitAdapter.adapt(l);
    }

    private static ApplicableRegionSet regionsAt(Location l) {
        return WGBukkit.getRegionManager(l.getWorld()).getApplicableRegions(new com.sk89q.worldedit.Vector(l.getX(), l.getY(), l.getZ()));
    }
}
