/*
 * A 1.8 zombie entity bound to an owning player. setGoalTarget ignores any request to target the
 * owner, and with no owner set it targets like a plain zombie.
 */
package net.dorveza.DorvezaEnchants.nms.v1_8;

import java.util.UUID;

import net.minecraft.server.v1_8_R3.EntityLiving;
import net.minecraft.server.v1_8_R3.EntityZombie;
import net.minecraft.server.v1_8_R3.World;

import org.bukkit.entity.Player;

/**
 * A zombie fighting for the player who summoned it; it never targets that player.
 */
public class MiniArmyZombie extends EntityZombie {
    private Player owner;

    /**
     * EntityUtil.spawnCustomEntity builds entities reflectively through their (World) constructor,
     * and this is the one it would call.
     */
    public MiniArmyZombie(World world) {
        super(world);
    }

    public void setOwner(Player owner) {
        this.owner = owner;
    }

    public Player getOwner() {
        return owner;
    }

    public UUID getOwnerUUID() {
        return owner == null ? null : owner.getUniqueId();
    }

    @Override
    public void setGoalTarget(EntityLiving target) {
        if (target != null && owner != null && owner.equals(target.getBukkitEntity())) {
            return;
        }
        super.setGoalTarget(target);
    }
}
