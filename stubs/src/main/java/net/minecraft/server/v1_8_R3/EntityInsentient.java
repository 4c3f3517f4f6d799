// Stand-in for the server internals' (NMS 1.8) EntityInsentient (host stand-in, see README).
package net.minecraft.server.v1_8_R3;

public class EntityInsentient extends EntityLiving {
    private EntityLiving goalTarget;

    public EntityInsentient(World world) {
        super(world);
    }

    public EntityLiving getGoalTarget() {
        return goalTarget;
    }

    /** Overridable: a subclass may refuse a target by not calling this. */
    public void setGoalTarget(EntityLiving target) {
        goalTarget = target;
    }
}
