// Stand-in for the server internals' (NMS 1.8) EntityCreature (host stand-in, see README).
package net.minecraft.server.v1_8_R3;

public class EntityCreature extends EntityInsentient {
    public EntityCreature(World world) {
        super(world);
    }
}
