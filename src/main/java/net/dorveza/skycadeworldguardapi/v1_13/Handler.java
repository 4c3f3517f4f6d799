/*
 * Bridges WorldGuard's session handler callbacks to a handler written against the plugin's API.
 * WorldGuard calls the methods of this subclass. Each method converts the WorldGuard player,
 * locations, region sets and move kind into API types and forwards them to the wrapped API
 * handler, returning that handler's answer unchanged. FactoryWrapper lets WorldGuard build one
 * such bridge per session from an API factory, handing that factory a Session adapter around the
 * WorldGuard session.
 */
package net.dorveza.skycadeworldguardapi.v1_13;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.session.MoveType;

import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import org.bukkit.entity.Player;

public class Handler extends com.sk89q.worldguard.session.handler.Handler {

    /**
     * The API-level handler that receives every forwarded callback.
     */
    private final net.dorveza.skycadeworldguardapi.Handler handler;

    /**
     * Protected so that only code in this package, such as FactoryWrapper.create and
     * Session.register, builds bridges.
     */
    protected Handler(com.sk89q.worldguard.session.Session session, net.dorveza.skycadeworldguardapi.Handler handler) {
        super(session);
        this.handler = handler;
    }

    public void initialize(LocalPlayer player, Location current, com.sk89q.worldguard.protection.ApplicableRegionSet set) {
        // The player is unwrapped a second time so that its world can be passed with the
        // WorldGuard location to Wrapper.unwrap.
        handler.initialize(Wrapper.unwrap(player), Wrapper.unwrap(current, Wrapper.unwrap(player).getWorld()), new ApplicableRegionSet(set));
    }

    public boolean testMoveTo(LocalPlayer player, Location from, Location to, com.sk89q.worldguard.protection.ApplicableRegionSet toSet, MoveType moveType) {
        Player p = Wrapper.unwrap(player);
        // From and to keep the worlds the WorldGuard locations carry, as a move may go between worlds.
        return handler.testMoveTo(p, BukkitAdapter.adapt(from), BukkitAdapter.adapt(to),
                new ApplicableRegionSet(toSet), Wrapper.unwrap(moveType));
    }

    /**
     * The entered and exited sets are each copied into new sets of API wrappers, so the API
     * handler cannot change WorldGuard's own sets through them.
     */
    public boolean onCrossBoundary(LocalPlayer player, Location from, Location to, com.sk89q.worldguard.protection.ApplicableRegionSet toSet,
                                   Set<com.sk89q.worldguard.protection.regions.ProtectedRegion> entered,
                                   Set<com.sk89q.worldguard.protection.regions.ProtectedRegion> exited, MoveType moveType) {
        Player p = Wrapper.unwrap(player);
        return handler.onCrossBoundary(p, BukkitAdapter.adapt(from), BukkitAdapter.adapt(to),
                new ApplicableRegionSet(toSet), entered.stream().map(ProtectedRegion::new).collect(Collectors.toSet()),
                exited.stream().map(ProtectedRegion::new).collect(Collectors.toSet()), Wrapper.unwrap(moveType));
    }

    @Override
    public void tick(LocalPlayer player, com.sk89q.worldguard.protection.ApplicableRegionSet set) {
        handler.tick(Wrapper.unwrap(player), new ApplicableRegionSet(set));
    }

    @Nullable
    @Override
    public StateFlag.State getInvincibility(LocalPlayer player) {
        return handler.getInvincibility(Wrapper.unwrap(player));
    }

    /**
     * Adapts an API handler factory to WorldGuard's Factory type.
     */
    public static class FactoryWrapper extends com.sk89q.worldguard.session.handler.Handler.Factory {

        private final net.dorveza.skycadeworldguardapi.Handler.Factory factory;

        FactoryWrapper(net.dorveza.skycadeworldguardapi.Handler.Factory factory) {
            this.factory = factory;
        }

        /**
         * Wraps the WorldGuard session in a new Session adapter and lets the API factory create
         * its handler from it. It then wraps that handler in a bridge tied to the same WorldGuard
         * session.
         */
        public com.sk89q.worldguard.session.handler.Handler create(com.sk89q.worldguard.session.Session session) {
            return new Handler(session, factory.create(new Session(session)));
        }

        @Override
        public int hashCode() {
            // The hash follows the wrapped factory, as equals does.
            return factory.hashCode();
        }

        // Wrappers of the same factory are equal, so unregistering and ordering by predecessor work
        @Override
        public boolean equals(Object obj) {
            // Objects that are not FactoryWrapper, including null, are never equal to this one.
            return obj instanceof FactoryWrapper && factory.equals(((FactoryWrapper) obj).factory);
        }
    }
}
