/*
 * Exposes WorldGuard's session manager through the API's SessionManager interface as a lazily
 * created shared instance. Calls go to the WorldGuard manager captured when the instance is built.
 * Handler factories are wrapped in Handler.FactoryWrapper, and sessions come back in new Session
 * wrappers.
 */
package net.dorveza.skycadeworldguardapi.v1_12;

import com.sk89q.worldguard.bukkit.WGBukkit;

import javax.annotation.Nullable;

import org.bukkit.World;
import org.bukkit.entity.Player;

public class SessionManager implements net.dorveza.skycadeworldguardapi.SessionManager {
    private static SessionManager instance;
    /**
     * Fetched from the WorldGuard plugin when the instance is built, so the plugin must be loaded
     * before the first getInstance call.
     */
    private final com.sk89q.worldguard.session.SessionManager sessionManager = WGBukkit.getPlugin().getSessionManager();

    public static SessionManager getInstance() {
        if (instance == null) instance = new SessionManager();
        return instance;
    }

    private SessionManager() {

    }

    @Override
    public boolean hasBypass(Player player, World world) {
        return sessionManager.hasBypass(player, world);
    }

    @Override
    public void resetAllStates() {
        sessionManager.resetAllStates();
    }

    @Override
    public void resetState(Player player) {
        sessionManager.resetState(player);
    }

    @Override
    public boolean registerHandler(net.dorveza.skycadeworldguardapi.Handler.Factory<? extends net.dorveza.skycadeworldguardapi.Handler> factory, @Nullable net.dorveza.skycadeworldguardapi.Handler.Factory<? extends net.dorveza.skycadeworldguardapi.Handler> predecessor) {
        // A fresh FactoryWrapper is made on each call. Because wrappers compare by their API
        // factory, the predecessor and later unregisterHandler calls still match the wrapper
        // registered here.
        return sessionManager.registerHandler(new net.dorveza.skycadeworldguardapi.v1_12.Handler.FactoryWrapper(factory),
                predecessor != null ? new net.dorveza.skycadeworldguardapi.v1_12.Handler.FactoryWrapper(predecessor) : null);
    }

    @Override
    public boolean unregisterHandler(net.dorveza.skycadeworldguardapi.Handler.Factory<? extends net.dorveza.skycadeworldguardapi.Handler> factory) {
        return sessionManager.unregisterHandler(new net.dorveza.skycadeworldguardapi.v1_12.Handler.FactoryWrapper(factory));
    }

    @Override
    public net.dorveza.skycadeworldguardapi.Session createSession(Player player) {
        // Makes the same WorldGuard call as get, wrapping the result in a new Session each time.
        return new Session(sessionManager.get(player));
    }

    @Nullable
    @Override
    public net.dorveza.skycadeworldguardapi.Session getIfPresent(Player player) {
        com.sk89q.worldguard.session.Session session = sessionManager.getIfPresent(player);
        // When WorldGuard has no session for the player, null is returned instead of a wrapper.
        return session != null ? new Session(session) : null;
    }

    @Override
    public net.dorveza.skycadeworldguardapi.Session get(Player player) {
        return new Session(sessionManager.get(player));
    }
}
