// Stand-in for CraftBukkit 1.8's CraftPlayer: a player with its NMS EntityPlayer (host stand-in, see README).
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.util.UUID;
import net.minecraft.server.v1_8_R3.EntityPlayer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

public class CraftPlayer extends CraftLivingEntity implements Player {
    public CraftPlayer(EntityPlayer handle, String name, UUID id) {
        super(handle, EntityType.PLAYER, id, name);
    }

    @Override
    public EntityPlayer getHandle() {
        return (EntityPlayer) super.getHandle();
    }
}
