// Stand-in for WorldGuard 7's com.sk89q.worldguard.WorldGuard: a facade over the WorldGuard plug-in's data.
package com.sk89q.worldguard;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.registry.FlagRegistry;

public class WorldGuard {
    private static final WorldGuard INSTANCE = new WorldGuard();

    public static WorldGuard getInstance() {
        return INSTANCE;
    }

    public FlagRegistry getFlagRegistry() {
        return WorldGuardPlugin.inst().getFlagRegistry();
    }

    /** The plug-in serves as the platform: it holds the region container and session manager. */
    public WorldGuardPlugin getPlatform() {
        return WorldGuardPlugin.inst();
    }
}
