// Stand-in for the Bukkit API's org.bukkit.CropState: growth stages by data value (host stand-in, see README).
package org.bukkit;

public enum CropState {
    SEEDED, GERMINATED, VERY_SMALL, SMALL, MEDIUM, TALL, VERY_TALL, RIPE;

    public byte getData() {
        return (byte) ordinal();
    }

    public static CropState getByData(byte data) {
        return values()[data & 7];
    }
}
