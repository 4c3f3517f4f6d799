// Stand-in for the server internals' (NMS 1.8) EntityZombie (host stand-in, see README).
package net.minecraft.server.v1_8_R3;

public class EntityZombie extends EntityMonster {
    public EntityZombie(World world) {
        super(world);
    }
}
