// Stand-in for WorldGuard's DefaultDomain: a region's owners or members, players by name and by UUID.
package com.sk89q.worldguard.domains;

import com.sk89q.worldguard.LocalPlayer;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class DefaultDomain {
    private final Set<String> names = new HashSet<>();
    private final Set<UUID> ids = new HashSet<>();

    /**
     * Names are not trimmed here; WorldGuard trims them and ignores blank ones.
     */
    public void addPlayer(String name) { names.add(name.toLowerCase()); }
    public void addPlayer(UUID id) { ids.add(id); }
    public void addPlayer(LocalPlayer player) { ids.add(player.getUniqueId()); }
    public boolean contains(String name) { return names.contains(name.toLowerCase()); }
    public boolean contains(UUID id) { return ids.contains(id); }

    public boolean contains(LocalPlayer player) {
        return contains(player.getUniqueId()) || contains(player.getName());
    }

    public int size() { return names.size() + ids.size(); }
}
