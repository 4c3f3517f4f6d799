// Stand-in for WorldGuard's SessionManager: handler factories in order, one session per player (6 and 7 calls).
package com.sk89q.worldguard.session;

import com.sk89q.worldedit.world.World;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.session.handler.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

public class SessionManager {
    private final List<Handler.Factory<? extends Handler>> factories = new ArrayList<>();
    private final Map<UUID, Session> sessions = new ConcurrentHashMap<>();

    public boolean hasBypass(Player player, org.bukkit.World world) {
        return player.hasPermission("worldguard.region.bypass." + world.getName());
    }

    public boolean hasBypass(LocalPlayer player, World world) {
        return player.getPlayer().hasPermission("worldguard.region.bypass." + world.getName());
    }

    public void resetAllStates() {
        sessions.values().forEach(s -> s.resetState(s.player));
    }

    public void resetState(Player player) {
        resetState(new LocalPlayer(player));
    }

    public void resetState(LocalPlayer player) {
        Session s = getIfPresent(player);
        if (s != null) s.resetState(player);
    }

    /**
     * Adds the factory right after {@code after}, or last if that is null. False if the factory is already
     * registered or {@code after} is not. Sessions are rebuilt with the new handlers when next asked for.
     */
    public boolean registerHandler(Handler.Factory<? extends Handler> factory, Handler.Factory<? extends Handler> after) {
        int i = after == null ? factories.size() : factories.indexOf(after) + 1;
        if (factories.contains(factory) || after != null && i == 0) return false;
        factories.add(i, factory);
        sessions.clear();
        return true;
    }

    public boolean unregisterHandler(Handler.Factory<? extends Handler> factory) {
        boolean removed = factories.remove(factory);
        if (removed) sessions.clear();
        return removed;
    }

    /** A new session with one handler per registered factory, initialized at the player's place. */
    public Session createSession(LocalPlayer player) {
        Session session = new Session(player);
        for (Handler.Factory<? extends Handler> f : factories) session.register(f.create(session));
        session.initialize(player);
        return session;
    }

    public Session getIfPresent(Player player) {
        return sessions.get(player.getUniqueId());
    }

    public Session getIfPresent(LocalPlayer player) {
        return sessions.get(player.getUniqueId());
    }

    public Session get(Player player) {
        return get(new LocalPlayer(player));
    }

    public Session get(LocalPlayer player) {
        Session s = sessions.get(player.getUniqueId());
        if (s == null) sessions.put(player.getUniqueId(), s = createSession(player));
        return s;
    }
}
