// Stand-in for the server internals' (NMS 1.8) EntityPlayer (host stand-in, see README).
package net.minecraft.server.v1_8_R3;

public class EntityPlayer extends EntityLiving {
    public PlayerConnection playerConnection = new PlayerConnection(this);

    public EntityPlayer(World world) {
        super(world);
    }
}
