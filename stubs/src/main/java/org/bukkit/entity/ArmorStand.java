// Stand-in for the Bukkit API's org.bukkit.entity.ArmorStand (host stand-in, see README).
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;
import org.bukkit.util.EulerAngle;

public interface ArmorStand extends LivingEntity {
    boolean isVisible();

    void setVisible(boolean visible);

    boolean hasGravity();

    void setGravity(boolean gravity);

    EulerAngle getHeadPose();

    void setHeadPose(EulerAngle pose);

    ItemStack getHelmet();

    void setHelmet(ItemStack item);
}
