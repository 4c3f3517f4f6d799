// Stand-in for CraftBukkit 1.12's CraftPlayer: a player with its NMS EntityPlayer (host stand-in, see README).
package org.bukkit.craftbukkit.v1_12_R1.entity;

import java.util.UUID;
import net.minecraft.server.v1_12_R1.EntityPlayer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.host.HostEntity;

public class CraftPlayer extends HostEntity implements Player {
    private final EntityPlayer handle = new EntityPlayer(this);

    public CraftPlayer(String name, UUID id) {
        super(EntityType.PLAYER, id, name);
    }

    public EntityPlayer getHandle() {
        return handle;
    }
}
