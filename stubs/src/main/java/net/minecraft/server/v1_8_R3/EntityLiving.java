// Stand-in for the server internals' (NMS 1.8) EntityLiving (host stand-in, see README).
package net.minecraft.server.v1_8_R3;

public class EntityLiving extends Entity {
    public EntityLiving(World world) {
        super(world);
    }
}
