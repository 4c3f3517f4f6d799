// Stand-in for the CombatTagPlus plug-in ("CombatTagPlus").
package net.minelink.ctplus;

import org.bukkit.plugin.java.JavaPlugin;

public class CombatTagPlus extends JavaPlugin {
    private final TagManager tagManager = new TagManager();

    public TagManager getTagManager() {
        return tagManager;
    }
}
