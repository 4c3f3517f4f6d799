/*
 * Version-neutral per-player session that holds registered Handlers. testMoveTo may return null,
 * and unwrap gives the underlying implementation object as a plain Object.
 */
package net.dorveza.skycadeworldguardapi;

import javax.annotation.Nullable;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public interface Session {
    void register(Handler handler);

    void initialize(Player player);

    void tick(Player player);

    void resetState(Player player);

    boolean isInvincible(Player player);

    @Nullable
    Location testMoveTo(Player player, Location to, MoveType moveType);

    @Nullable
    Location testMoveTo(Player player, Location to, MoveType moveType, boolean forced);

    Object unwrap();
}
