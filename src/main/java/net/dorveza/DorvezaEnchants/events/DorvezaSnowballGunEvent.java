/*
 * Extends Event rather than PlayerEvent, so it holds both players, the shooter and the one hit, as
 * separate fields; it is not cancellable.
 */
package net.dorveza.DorvezaEnchants.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired when a Snowball Gun shot hits a player.
 */
public class DorvezaSnowballGunEvent extends Event {

    /**
     * Static list returned by both getHandlers and getHandlerList.
     */
    private static final HandlerList handlers = new HandlerList();

    private final Player shooter;
    private final Player hit;

    public DorvezaSnowballGunEvent(Player shooter, Player hit) {
        this.shooter = shooter;
        this.hit = hit;
    }

    public Player getShooter() {
        return shooter;
    }

    public Player getHit() {
        return hit;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
