// Stand-in host's offline player (implements the Bukkit API's OfflinePlayer): a name and id, online while a player has the id.
package org.bukkit.host;

import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class HostOfflinePlayer implements OfflinePlayer {
    private final UUID id;
    private final String name;

    public HostOfflinePlayer(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String getName() { return name; }

    @Override
    public UUID getUniqueId() { return id; }

    @Override
    public boolean isOnline() { return getPlayer() != null; }

    @Override
    public Player getPlayer() {
        Player p = Bukkit.getPlayer(id);
        return p != null && p.isOnline() ? p : null;
    }
}
