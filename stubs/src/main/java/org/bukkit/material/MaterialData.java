// Stand-in for the Bukkit API's org.bukkit.material.MaterialData (host stand-in, see README).
package org.bukkit.material;

import org.bukkit.Material;

public class MaterialData {
    private final Material type;
    private final byte data;

    public MaterialData(Material type, byte data) {
        this.type = type;
        this.data = data;
    }

    public Material getItemType() { return type; }
    public byte getData() { return data; }

    @Override
    public String toString() {
        return type + "(" + data + ")";
    }
}
