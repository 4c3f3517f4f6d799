/*
 * Gives plugin code one shared object that forwards each session call to WorldGuard's own session
 * manager. Bukkit players and worlds are turned into WorldGuard types through Wrapper before each
 * call, and handler factories are wrapped in Handler.FactoryWrapper before WorldGuard gets them.
 * Sessions that come back are wrapped in this package's Session. The constructor is private, so
 * getInstance is the only way to reach it.
 */
package net.dorveza.skycadeworldguardapi.v1_13;

import com.sk89q.worldguard.WorldGuard;

import javax.annotation.Nullable;

import org.bukkit.World;
import org.bukkit.entity.Player;

public class SessionManager implements net.dorveza.skycadeworldguardapi.SessionManager {

    /**
     * Built lazily by getInstance on its first call and reused after that.
     */
    private static SessionManager instance = null;

    public static SessionManager getInstance() {

        if (instance == null)
            instance = new SessionManager();

        return instance;

    }

    /**
     * Fetched once from the WorldGuard platform when the single instance is built, so every later
     * call goes to that same manager.
     */
    private final com.sk89q.worldguard.session.SessionManager sessionManager;

    private SessionManager() {
        sessionManager = WorldGuard.getInstance().getPlatform().getSessionManager();
    }

    @Override
    public boolean hasBypass(Player player, World world) {
        return sessionManager.hasBypass(Wrapper.wrap(player), Wrapper.wrap(world));
    }

    @Override
    public void resetAllStates() {
        sessionManager.resetAllStates();
    }

    @Override
    public void resetState(Player player) {
        sessionManager.resetState(Wrapper.wrap(player));
    }

    @Override
    public boolean registerHandler(net.dorveza.skycadeworldguardapi.Handler.Factory<? extends net.dorveza.skycadeworldguardapi.Handler> factory, @Nullable net.dorveza.skycadeworldguardapi.Handler.Factory<? extends net.dorveza.skycadeworldguardapi.Handler> after) {
        // A null after stays null instead of being wrapped.
        return sessionManager.registerHandler(new Handler.FactoryWrapper(factory), after == null ? null : new Handler.FactoryWrapper(after));
    }

    @Override
    public boolean unregisterHandler(net.dorveza.skycadeworldguardapi.Handler.Factory<? extends net.dorveza.skycadeworldguardapi.Handler> factory) {
        // The factory is wrapped the same way as in registerHandler before WorldGuard gets it.
        return sessionManager.unregisterHandler(new Handler.FactoryWrapper(factory));
    }

    @Override
    public net.dorveza.skycadeworldguardapi.Session createSession(Player player) {
        return new Session(sessionManager.createSession(Wrapper.wrap(player)));
    }

    @Override
    @Nullable
    public net.dorveza.skycadeworldguardapi.Session getIfPresent(Player player) {
        com.sk89q.worldguard.session.Session session = sessionManager.getIfPresent(Wrapper.wrap(player));
        // Each call builds a new Session around WorldGuard's, so two calls for the same player
        // give distinct wrapper objects; null means WorldGuard has no session for that player.
        return session == null ? null : new Session(session);
    }

    @Override
    public net.dorveza.skycadeworldguardapi.Session get(Player player) {
        return new Session(sessionManager.get(Wrapper.wrap(player)));
    }

}
