// Stand-in for the Bukkit API's org.bukkit.NetherWartsState: growth stages by data value (host stand-in, see README).
package org.bukkit;

public enum NetherWartsState {
    SEEDED, STAGE_ONE, STAGE_TWO, RIPE
}
