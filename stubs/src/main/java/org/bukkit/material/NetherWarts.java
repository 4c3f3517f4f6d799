// Stand-in for the Bukkit API's org.bukkit.material.NetherWarts (host stand-in, see README).
package org.bukkit.material;

import org.bukkit.Material;
import org.bukkit.NetherWartsState;

public class NetherWarts extends MaterialData {
    public NetherWarts(Material type, byte data) {
        super(type, data);
    }

    public NetherWartsState getState() {
        return NetherWartsState.values()[getData() & 3];
    }
}
