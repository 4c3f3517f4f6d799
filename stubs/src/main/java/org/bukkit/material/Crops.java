// Stand-in for the Bukkit API's org.bukkit.material.Crops (host stand-in, see README).
package org.bukkit.material;

import org.bukkit.CropState;
import org.bukkit.Material;

public class Crops extends MaterialData {
    public Crops(Material type, byte data) {
        super(type, data);
    }

    public CropState getState() {
        return CropState.getByData(getData());
    }
}
