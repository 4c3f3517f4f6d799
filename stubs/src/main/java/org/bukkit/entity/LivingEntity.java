// Stand-in for the Bukkit API's org.bukkit.entity.LivingEntity (with Damageable's members; host stand-in, see README).
package org.bukkit.entity;

import java.util.Collection;
import java.util.Set;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;

/**
 * Declares the health and damage methods itself, so, unlike Bukkit's LivingEntity, it is not a
 * Damageable.
 */
public interface LivingEntity extends Entity, ProjectileSource {
    double getHealth();

    void setHealth(double health);

    double getMaxHealth();

    void setMaxHealth(double health);

    void damage(double amount);

    void damage(double amount, Entity source);

    double getEyeHeight();

    Location getEyeLocation();

    Block getTargetBlock(Set<Material> transparent, int maxDistance);

    boolean addPotionEffect(PotionEffect effect);

    boolean addPotionEffect(PotionEffect effect, boolean force);

    void removePotionEffect(PotionEffectType type);

    boolean hasPotionEffect(PotionEffectType type);

    Collection<PotionEffect> getActivePotionEffects();

    EntityEquipment getEquipment();

    Player getKiller();
}
