// Stand-in for WorldGuard 6's com.sk89q.worldguard.bukkit.WGBukkit (see README).
package com.sk89q.worldguard.bukkit;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.protection.managers.RegionManager;

import org.bukkit.World;

public class WGBukkit {
    public static WorldGuardPlugin getPlugin() {
        return WorldGuardPlugin.inst();
    }

    public static RegionManager getRegionManager(World world) {
        return getPlugin().getRegionContainer().get(BukkitAdapter.adapt(world));
    }
}
