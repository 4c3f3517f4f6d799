// Stand-in for the server internals' (NMS 1.8) EntityMonster (host stand-in, see README).
package net.minecraft.server.v1_8_R3;

public class EntityMonster extends EntityCreature {
    public EntityMonster(World world) {
        super(world);
    }
}
