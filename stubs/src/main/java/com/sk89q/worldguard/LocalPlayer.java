// Stand-in for WorldGuard's com.sk89q.worldguard.LocalPlayer: a Bukkit player as WorldGuard sees it (see README).
package com.sk89q.worldguard;

import com.sk89q.worldguard.protection.association.RegionAssociable;

import java.util.UUID;

import org.bukkit.entity.Player;

public class LocalPlayer implements RegionAssociable {
    private final Player player;

    public LocalPlayer(Player player) {
        this.player = player;
    }

    public Player getPlayer() { return player; }
    public String getName() { return player.getName(); }
    public UUID getUniqueId() { return player.getUniqueId(); }

    @Override
    public boolean equals(Object o) {
        // Equal by UUID here; WorldGuard 6's LocalPlayer compares names.
        return o instanceof LocalPlayer && getUniqueId().equals(((LocalPlayer) o).getUniqueId());
    }

    @Override
    public int hashCode() {
        return getUniqueId().hashCode();
    }
}
