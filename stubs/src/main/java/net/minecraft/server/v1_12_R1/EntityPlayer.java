// Stand-in for the server internals' (NMS 1.12) EntityPlayer: the handle behind a 1.12 player (host stand-in, see README).
package net.minecraft.server.v1_12_R1;

import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;

public class EntityPlayer {
    private final CraftPlayer bukkitEntity;
    public PlayerConnection playerConnection = new PlayerConnection(this);

    public EntityPlayer(CraftPlayer bukkitEntity) {
        this.bukkitEntity = bukkitEntity;
    }

    public CraftPlayer getBukkitEntity() {
        return bukkitEntity;
    }
}
