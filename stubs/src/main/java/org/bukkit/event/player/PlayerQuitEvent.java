// Stand-in for the Bukkit API's org.bukkit.event.player.PlayerQuitEvent (host stand-in, see README).
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerQuitEvent extends PlayerEvent {
    private static final HandlerList handlers = new HandlerList();

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    /**
     * Fixed at construction; Bukkit also offers setQuitMessage to change it.
     */
    private final String message;

    public PlayerQuitEvent(Player who, String message) {
        super(who);
        this.message = message;
    }

    public String getQuitMessage() {
        return message;
    }
}
