/*
 * Version-neutral session registry obtained from WorldGuardAPI. get returns a session, while
 * getIfPresent may return null. registerHandler takes a factory and an optional factory to place
 * it after.
 */
package net.dorveza.skycadeworldguardapi;

import javax.annotation.Nullable;

import org.bukkit.World;
import org.bukkit.entity.Player;

public interface SessionManager {
    boolean hasBypass(Player player, World world);

    void resetAllStates();

    void resetState(Player player);

    boolean registerHandler(Handler.Factory<? extends Handler> factory, @Nullable Handler.Factory<? extends Handler> after);

    boolean unregisterHandler(Handler.Factory<? extends Handler> factory);

    Session createSession(Player player);

    @Nullable
    Session getIfPresent(Player player);

    Session get(Player player);
}
