/*
 * Adapts a WorldGuard session to the plugin's Session interface. Before each call it converts
 * Bukkit players, locations and API move kinds through Wrapper, and it adapts the resulting
 * WorldEdit location back to Bukkit. Handlers registered here are wrapped in the Handler bridge,
 * so WorldGuard drives the API handler through it, and unwrap returns the WorldGuard session
 * itself.
 */
package net.dorveza.skycadeworldguardapi.v1_13;

import com.sk89q.worldedit.bukkit.BukkitAdapter;

import javax.annotation.Nullable;

import net.dorveza.skycadeworldguardapi.MoveType;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class Session implements net.dorveza.skycadeworldguardapi.Session {

    private final com.sk89q.worldguard.session.Session wrap;

    public Session(com.sk89q.worldguard.session.Session wrap) {
        this.wrap = wrap;
    }

    @Override
    public void register(net.dorveza.skycadeworldguardapi.Handler handler) {
        // Each call wraps the handler in a new bridge bound to this session.
        wrap.register(new Handler(wrap, handler));
    }

    @Override
    public void initialize(Player player) {
        wrap.initialize(Wrapper.wrap(player));
    }

    @Override
    public void tick(Player player) {
        wrap.tick(Wrapper.wrap(player));
    }

    @Override
    public void resetState(Player player) {
        wrap.resetState(Wrapper.wrap(player));
    }

    @Override
    public boolean isInvincible(Player player) {
        return wrap.isInvincible(Wrapper.wrap(player));
    }

    @Nullable
    @Override
    public Location testMoveTo(Player player, Location to, MoveType moveType) {
        // The resulting location keeps its own world, which need not be the world of `to`.
        com.sk89q.worldedit.util.Location l = wrap.testMoveTo(Wrapper.wrap(player), Wrapper.wrap(to), Wrapper.wrap(moveType));
        // A null result from WorldGuard stays null rather than being adapted.
        return l == null ? null : BukkitAdapter.adapt(l);
    }

    @Nullable
    @Override
    public Location testMoveTo(Player player, Location to, MoveType moveType, boolean forced) {
        // Uses the same conversion as the overload above, with forced handed to WorldGuard
        // unchanged.
        com.sk89q.worldedit.util.Location l = wrap.testMoveTo(Wrapper.wrap(player), Wrapper.wrap(to), Wrapper.wrap(moveType), forced);
        return l == null ? null : BukkitAdapter.adapt(l);
    }

    @Override
    public com.sk89q.worldguard.session.Session unwrap() {
        return wrap;
    }
}
