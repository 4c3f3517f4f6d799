// Stand-in for the Bukkit API's org.bukkit.event.player.PlayerRespawnEvent (host stand-in, see README).
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerRespawnEvent extends PlayerEvent {
    private static final HandlerList handlers = new HandlerList();

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    /**
     * Final here; Bukkit also has setRespawnLocation so listeners can move the respawn.
     */
    private final Location location;

    public PlayerRespawnEvent(Player player, Location respawnLocation) {
        super(player);
        location = respawnLocation;
    }

    public Location getRespawnLocation() {
        return location;
    }
}
