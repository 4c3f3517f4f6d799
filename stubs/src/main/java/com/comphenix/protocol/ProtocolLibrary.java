// Stand-in for the ProtocolLib plug-in ("ProtocolLib") and its static ProtocolLibrary entry point.
package com.comphenix.protocol;

import org.bukkit.plugin.java.JavaPlugin;

public class ProtocolLibrary extends JavaPlugin {
    private static ProtocolManager manager = new ProtocolManager();

    public ProtocolLibrary() {
        manager = new ProtocolManager();
    }

    public static ProtocolManager getProtocolManager() {
        return manager;
    }
}
