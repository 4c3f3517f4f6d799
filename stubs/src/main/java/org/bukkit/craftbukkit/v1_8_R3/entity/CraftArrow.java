// Stand-in for CraftBukkit's CraftArrow, with tipped and spectral kinds (host stand-in, see README).
package org.bukkit.craftbukkit.v1_8_R3.entity;

import net.minecraft.server.v1_8_R3.Entity;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.SpectralArrow;
import org.bukkit.entity.TippedArrow;

public class CraftArrow extends CraftEntity implements Arrow {
    public CraftArrow(Entity handle, EntityType type) {
        super(handle, type);
    }

    /**
     * CraftBukkit 1.8 has no tipped or spectral arrows, so these nested kinds exist only in this
     * stub.
     */
    public static class Tipped extends CraftArrow implements TippedArrow {
        public Tipped(Entity handle) {
            super(handle, EntityType.TIPPED_ARROW);
        }
    }

    public static class Spectral extends CraftArrow implements SpectralArrow {
        public Spectral(Entity handle) {
            super(handle, EntityType.SPECTRAL_ARROW);
        }
    }
}
