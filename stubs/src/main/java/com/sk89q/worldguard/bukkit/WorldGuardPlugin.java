// Stand-in for WorldGuard's plug-in class (6 and 7): holds flags, regions and sessions; ticks sessions and tests moves.
package com.sk89q.worldguard.bukkit;

import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.flags.registry.FlagRegistry;
import com.sk89q.worldguard.protection.regions.RegionContainer;
import com.sk89q.worldguard.session.MoveType;
import com.sk89q.worldguard.session.SessionManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldGuardPlugin extends JavaPlugin implements Listener {
    private static WorldGuardPlugin instance;
    private final FlagRegistry flagRegistry = new FlagRegistry();
    private final RegionContainer regionContainer = new RegionContainer();
    private final SessionManager sessionManager = new SessionManager();

    public WorldGuardPlugin() {
        instance = this;
    }

    public static WorldGuardPlugin inst() {
        return instance;
    }

    @Override
    public void onEnable() {
        getServer().getPluginManager().registerEvents(this, this);
        getServer().getScheduler().runTaskTimer(this, () -> {
            for (Player p : getServer().getOnlinePlayers()) sessionManager.get(p).tick(p);
        }, 20, 20);
    }

    @EventHandler(ignoreCancelled = true)
    public void onMove(PlayerMoveEvent event) {
        Player p = event.getPlayer();
        // A refused move is cancelled here; WorldGuard instead sets the event's destination to the
        // location testMoveTo returns.
        if (sessionManager.get(p).testMoveTo(p, event.getTo(), MoveType.MOVE) != null) event.setCancelled(true);
    }

    public LocalPlayer wrapPlayer(Player player) {
        return new LocalPlayer(player);
    }

    public FlagRegistry getFlagRegistry() { return flagRegistry; }
    public RegionContainer getRegionContainer() { return regionContainer; }
    public SessionManager getSessionManager() { return sessionManager; }
}
