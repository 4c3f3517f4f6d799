// Stand-in for the Bukkit API's org.bukkit.Sound: the 1.8 and 1.9+ names the plug-in uses (host stand-in, see README).
package org.bukkit;

public enum Sound {
    ANVIL_USE, ZOMBIE_IDLE, ENDERMAN_TELEPORT, BLOCK_ANVIL_USE, ENTITY_ZOMBIE_AMBIENT, ENTITY_ENDERMEN_TELEPORT
}
