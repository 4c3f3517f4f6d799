/*
 * Bridges WorldGuard's session handler callbacks to an API Handler. WorldGuard calls this subclass
 * for initialization, boundary crossings, move tests, ticks and invincibility. Each callback wraps
 * the region set and regions in this package's adapters, converts the move type with
 * Wrapper.unwrap, and forwards to the API handler, returning its result unchanged. FactoryWrapper
 * lets API factories be registered with WorldGuard's session manager, creating one such Handler
 * per session.
 */
package net.dorveza.skycadeworldguardapi.v1_12;

import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.session.MoveType;

import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class Handler extends com.sk89q.worldguard.session.handler.Handler {
    private final net.dorveza.skycadeworldguardapi.Handler handler;

    protected Handler(com.sk89q.worldguard.session.Session session, net.dorveza.skycadeworldguardapi.Handler handler) {
        super(session);
        this.handler = handler;
    }

    @Override
    public void initialize(Player player, Location current, com.sk89q.worldguard.protection.ApplicableRegionSet set) {
        handler.initialize(player, current, new ApplicableRegionSet(set));
    }

    @Override
    public boolean onCrossBoundary(Player player, Location from, Location to, com.sk89q.worldguard.protection.ApplicableRegionSet toSet, Set<com.sk89q.worldguard.protection.regions.ProtectedRegion> entered, Set<com.sk89q.worldguard.protection.regions.ProtectedRegion> exited, MoveType moveType) {
        // The entered and exited sets are rebuilt as new sets of wrapped regions on every
        // crossing, and the API handler's boolean goes back to WorldGuard as is.
        return handler.onCrossBoundary(player, from, to, new ApplicableRegionSet(toSet),
                entered.stream().map(ProtectedRegion::new).collect(Collectors.toSet()),
                exited.stream().map(ProtectedRegion::new).collect(Collectors.toSet()),
                Wrapper.unwrap(moveType));
    }

    @Override
    public boolean testMoveTo(Player player, Location from, Location to, com.sk89q.worldguard.protection.ApplicableRegionSet toSet, MoveType moveType) {
        return handler.testMoveTo(player, from, to, new ApplicableRegionSet(toSet), Wrapper.unwrap(moveType));
    }

    @Override
    public void tick(Player player, com.sk89q.worldguard.protection.ApplicableRegionSet set) {
        handler.tick(player, new ApplicableRegionSet(set));
    }

    @Nullable
    @Override
    public StateFlag.State getInvincibility(Player player) {
        return handler.getInvincibility(player);
    }

    public static class FactoryWrapper extends com.sk89q.worldguard.session.handler.Handler.Factory<com.sk89q.worldguard.session.handler.Handler> {
        private final net.dorveza.skycadeworldguardapi.Handler.Factory factory;

        FactoryWrapper(net.dorveza.skycadeworldguardapi.Handler.Factory factory) {
            this.factory = factory;
        }

        @Override
        public com.sk89q.worldguard.session.handler.Handler create(com.sk89q.worldguard.session.Session session) {
            // The API factory receives the WorldGuard session wrapped in this package's Session,
            // and the handler it returns is wrapped again for WorldGuard.
            return new Handler(session, factory.create(new Session(session)));
        }

        @Override
        public int hashCode() {
            // Hashes as the wrapped factory does, so wrappers that equals treats as equal also
            // share a hash code.
            return factory.hashCode();
        }

        // Wrappers of the same factory are equal, so unregistering and ordering by predecessor work
        @Override
        public boolean equals(Object obj) {
            return obj instanceof FactoryWrapper && factory.equals(((FactoryWrapper) obj).factory);
        }
    }
}
