// Stand-in for CraftBukkit 1.8's CraftWorld: the host's world with its NMS handle (host stand-in, see README).
package org.bukkit.craftbukkit.v1_8_R3;

import net.minecraft.server.v1_8_R3.World;
import org.bukkit.host.HostWorld;

public class CraftWorld extends HostWorld {
    private final World handle = new World(this);

    public CraftWorld(String name) {
        super(name);
    }

    public World getHandle() {
        return handle;
    }
}
