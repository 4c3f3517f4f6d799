// Stand-in for the Bukkit API's org.bukkit.event.player.PlayerLoginEvent (host stand-in, see README).
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerLoginEvent extends PlayerEvent {
    private static final HandlerList handlers = new HandlerList();

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    /**
     * No result or address, unlike Bukkit's event.
     */
    public PlayerLoginEvent(Player player) {
        super(player);
    }
}
