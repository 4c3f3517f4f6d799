/*
 * Decides once, at class load, which version-specific implementation package backs the shared
 * interfaces, and returns that package's singletons. The choice rests on the server class name:
 * 1.8 through 1.12 all use the v1_12 classes, and 1.13 uses v1_13. Any other server fails during
 * class initialization, so the first use of this class throws.
 */
package net.dorveza.skycadeworldguardapi;

import org.bukkit.Bukkit;
import org.bukkit.World;

public class WorldGuardAPI {
    private static Version VERSION;

    static {
        // For example, a name such as org.bukkit.craftbukkit.v1_12_R1.CraftServer contains 1_12
        // and selects v1_12.
        String name = Bukkit.getServer().getClass().getName();
        if (name.contains("1_13")) {
            VERSION = Version.v1_13;
        } else if (name.contains("1_12")) {
            VERSION = Version.v1_12;
        } else if (name.contains("1_11")) {
            VERSION = Version.v1_11;
        } else if (name.contains("1_10")) {
            VERSION = Version.v1_10;
        } else if (name.contains("1_9")) {
            VERSION = Version.v1_9;
        } else if (name.contains("1_8")) {
            VERSION = Version.v1_8;
        } else {
            // Because this is thrown from a static initializer, callers see it as
            // ExceptionInInitializerError, and later uses of the class fail with
            // NoClassDefFoundError.
            throw new RuntimeException("incompatible version");
        }
    }

    public static SessionManager getSessionManager() {
        switch (VERSION) {
            case v1_8:
            case v1_9:
            case v1_10:
            case v1_11:
            case v1_12: {
                return net.dorveza.skycadeworldguardapi.v1_12.SessionManager.getInstance();
            }
            case v1_13: {
                return net.dorveza.skycadeworldguardapi.v1_13.SessionManager.getInstance();
            }
        }
        // Unreachable while every enum value has a case, but Java requires it because a switch
        // over an enum is not treated as exhaustive.
        throw new UnsupportedOperationException("version");
    }

    public static FlagRegistry getFlagRegistry() {
        switch (VERSION) {
            case v1_8:
            case v1_9:
            case v1_10:
            case v1_11:
            case v1_12: {
                return net.dorveza.skycadeworldguardapi.v1_12.FlagRegistry.getInstance();
            }
            case v1_13: {
                return net.dorveza.skycadeworldguardapi.v1_13.FlagRegistry.getInstance();
            }
        }
        throw new UnsupportedOperationException("version");
    }


    public static RegionManager getRegionManager(World world) {
        switch (VERSION) {
            case v1_8:
            case v1_9:
            case v1_10:
            case v1_11:

            case v1_12: {
                return net.dorveza.skycadeworldguardapi.v1_12.RegionManager.getInstance(world);
            }
            case v1_13: {
                return net.dorveza.skycadeworldguardapi.v1_13.RegionManager.getInstance(world);
            }
        }
        throw new UnsupportedOperationException("version");
    }

    enum Version {
        v1_8,
        v1_9,
        v1_10,
        v1_11,
        v1_12,
        v1_13
    }
}
