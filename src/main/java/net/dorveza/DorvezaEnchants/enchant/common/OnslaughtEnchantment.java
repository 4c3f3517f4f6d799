/*
 * Implements a sword ability: a sneaking right-click with an item that carries the enchantment
 * starts its cooldown. It then spawns a random number of custom MiniArmyZombie entities near the
 * player, each owned by that player, made invisible, strengthened by potion effects and holding a
 * copy of the clicked item. One delayed task removes them all 400 ticks later. The other handlers
 * recognise the zombies by their handle type. They cut Smite damage from other players, cancel the
 * owner's own hits, tag players in combat through CombatTagPlus, stop the zombies burning and
 * strip their death drops. The owner set at spawn is the state the damage handler reads.
 */
package net.dorveza.DorvezaEnchants.enchant.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import net.minelink.ctplus.CombatTagPlus;
import net.dorveza.DorvezaCore.utility.CoreUtil;
import net.dorveza.DorvezaEnchants.CooldownManager;
import net.dorveza.DorvezaEnchants.Messages;
import net.dorveza.DorvezaEnchants.DorvezaEnchantsPlugin;
import net.dorveza.DorvezaEnchants.nms.v1_8.EntityUtil;
import net.dorveza.DorvezaEnchants.nms.v1_8.MiniArmyZombie;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftEntity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class OnslaughtEnchantment extends BaseEnchantment {
    
    /**
     * Active time handed to CooldownManager and shown in the description as 20 seconds; the
     * despawn delay of 400 ticks below is set separately and equals it at 20 ticks per second.
     */
    private final int duration = 20000; // in ms
    /**
     * Five minutes; the same value goes to addCooldown and is used below to turn the stored start
     * time into the seconds left, so both agree.
     */
    private final int cooldownLength = 300000; // in ms
    
    OnslaughtEnchantment() {
        super("ONSLAUGHT", "Onslaught", 1, 2);
    }
    
    @Override
    public boolean canEnchantItem(ItemStack item) {
        return item.getType().name().contains("SWORD");
    }
    
    @Override
    public void postLoad() {
        // Registers the custom zombie class with EntityUtil under this id and name; the spawns in
        // onPlayerInteract go through the same EntityUtil.
        EntityUtil.registerEntity(MiniArmyZombie.class, 54, "MiniArmyZombie");
    }
    
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        
        // Only right clicks, in the air or on a block, and only while sneaking; a click with an
        // empty hand gives a null item and stops at the null check.
        if (!event.getAction().equals(Action.RIGHT_CLICK_AIR) && !event.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
            return;
        }
        
        if (!(event.getPlayer().isSneaking())) {
            return;
        }
        
        
        if (event.getItem() == null) {
            return;
        }
        
        // Any level above zero activates; while the cooldown runs, the click only reports the time
        // left and spawns nothing.
        if (EnchantmentManager.getInstance().getEnchantmentLevel(event.getItem(), EnchantmentManager.ONSLAUGHT) > 0) {
            if (CooldownManager.isOnCooldown(event.getPlayer().getUniqueId(), EnchantmentManager.ONSLAUGHT)) {
                
                Long startTime = CooldownManager.getStartTime(event.getPlayer().getUniqueId(), EnchantmentManager.ONSLAUGHT);
                
                // The cast applies to the millisecond difference and the division then truncates:
                // 300000 - 120500 elapsed = 179500 ms gives 179 seconds.
                int secondsRemaining = (int) (cooldownLength - (System.currentTimeMillis() - startTime)) / 1000;
                
                Messages.ON_COOLDOWN.msg(event.getPlayer(),
                        new String[]{"%enchantment%", this.getHandle(), "%time%", CoreUtil.niceFormat(secondsRemaining)});
                
                return;
                
            }
            
            // Cancelling the interaction keeps the click from also performing the item's or
            // block's normal use.
            event.setCancelled(true);
            
            Map<Enchantment, Long> startTime = new HashMap<>();
            startTime.put(EnchantmentManager.ONSLAUGHT, System.currentTimeMillis());
            // The start time goes in as a map keyed by the enchantment, together with the 20 s
            // duration and the 5 min cooldown.
            CooldownManager.addCooldown(event.getPlayer().getUniqueId(), EnchantmentManager.ONSLAUGHT, duration, cooldownLength, startTime);
            Messages.ENCHANT_ACTIVATED.msg(event.getPlayer(), new String[]{"%enchantment%", EnchantmentManager.ONSLAUGHT.getHandle()});
            
            Player player = event.getPlayer();
            // The level is at least 1 here, so the range is level to level + 2, for example 2 to 4
            // at level 2.
            int enchantLevel = EnchantmentManager.getInstance().getEnchantmentLevel(event.getItem(), EnchantmentManager.ONSLAUGHT);
            int minEntities = getMinimumEntities(enchantLevel);
            int maxEntities = getMaximumEntities(enchantLevel);
            
            // Keeps the lower bound no greater than the upper one, which nextInt(origin, bound)
            // needs once the bound is raised by one.
            if (minEntities > maxEntities) {
                int temp = minEntities;
                minEntities = maxEntities;
                maxEntities = temp;
            }
            
            // The upper bound of nextInt is exclusive, hence maxEntities + 1: at level 1 this
            // picks 1, 2 or 3 zombies.
            int numEntities = ThreadLocalRandom.current().nextInt(minEntities, maxEntities + 1);
            
            Messages.SUMMONED_GHOSTS.msg(player, new String[]{"%num%", Integer.toString(numEntities)});
            
            List<MiniArmyZombie> spawnedEntities = new ArrayList<>();
            
            for (int i = 0; i < numEntities; i++) {
                
                // Each zombie is placed at a random whole-block offset of -2 to 2 on x and z, at
                // the player's height.
                Location loc = player.getLocation().clone().add(ThreadLocalRandom.current().nextInt(-2, 3), 0, ThreadLocalRandom.current().nextInt(-2, 3));
                // Climbs one block at a time until the block is air, giving up at the world's
                // maximum height; a column that reaches the top gets no zombie.
                while (loc.getBlock().getType() != Material.AIR) {
                    loc.add(0, 1, 0);
                    if (loc.getBlockY() >= loc.getWorld().getMaxHeight()) {
                        break;
                    }
                }
                
                if (loc.getBlockY() >= loc.getWorld().getMaxHeight()) {
                    continue;
                }
                
                MiniArmyZombie entity = EntityUtil.spawnCustomEntity(MiniArmyZombie.class, loc);
                
                // A null from the spawn helper skips this zombie and the loop goes on.
                if (entity == null) {
                    continue;
                }
                
                // The owner is what onEntityDamageEntity compares hitters against and whom it tags
                // in combat.
                entity.setOwner(player);
                
                Zombie zombie = ((Zombie) entity.getBukkitEntity());
                
                // The hidden name is the owner's, and the damage handler's name check reads it.
                zombie.setCustomName(player.getName());
                zombie.setCustomNameVisible(false);
                
                zombie.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, Integer.MAX_VALUE, 6, true, false));
                zombie.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, Integer.MAX_VALUE, 3, true, false));
                zombie.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, Integer.MAX_VALUE, 0, true, false));
                zombie.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, 5, true, false));
                
                EntityEquipment equipment = zombie.getEquipment();
                
                // Data value 3 makes a player head, whose owner name is set just below.
                ItemStack skull = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
                SkullMeta skullMeta = (SkullMeta) skull.getItemMeta();
                skullMeta.setOwner("tnt");
                skull.setItemMeta(skullMeta);
    
                equipment.setHelmet(skull);
                
                ItemStack chestplate = new ItemStack(Material.LEATHER_CHESTPLATE);
                LeatherArmorMeta leatherArmorMeta = (LeatherArmorMeta) chestplate.getItemMeta();
                leatherArmorMeta.setColor(Color.GRAY);
                chestplate.setItemMeta(leatherArmorMeta);
    
                equipment.setChestplate(chestplate);
                
                // A clone, so the zombie holds its own copy of the clicked item, enchantments
                // included, and the player's stack is not shared.
                equipment.setItemInHand(event.getItem().clone());
                
                // Zero drop chances keep the head, chestplate and weapon copy from dropping;
                // onEntityDeath also clears the drops list.
                equipment.setItemInHandDropChance(0F);
                equipment.setHelmetDropChance(0F);
                equipment.setChestplateDropChance(0F);
                
                zombie.getWorld().playEffect(zombie.getLocation(), Effect.SMOKE, 5);
                // The v18 flag picks the sound: on 1.8 the old name is resolved through valueOf at
                // runtime, while other versions use the newer constant directly.
                if (DorvezaEnchantsPlugin.v18) {
                    zombie.getWorld().playSound(zombie.getLocation(), Sound.valueOf("ZOMBIE_IDLE"), 1f, 1f);
                    
                } else {
                    zombie.getWorld().playSound(zombie.getLocation(), Sound.ENTITY_ZOMBIE_AMBIENT, 1f, 1f);
                }
                
                spawnedEntities.add(entity);
    
            }
    
            // The scheduled task captures this list; 400 ticks is 20 seconds at 20 ticks per
            // second, after which every spawned zombie gets smoke and a teleport sound and is
            // removed. With nothing spawned, no task is scheduled.
            if (!spawnedEntities.isEmpty()) {
                Bukkit.getScheduler().scheduleSyncDelayedTask(DorvezaEnchantsPlugin.getInstance(), () -> {
                    spawnedEntities.forEach(entity -> {
                        Zombie zombie = ((Zombie) entity.getBukkitEntity());
                        zombie.getWorld().playEffect(zombie.getLocation(), Effect.SMOKE, 5);
                        if (DorvezaEnchantsPlugin.v18) {
                            zombie.getWorld().playSound(zombie.getLocation(), Sound.valueOf("ENDERMAN_TELEPORT"), 1f, 1f);
                        } else {
                            zombie.getWorld().playSound(zombie.getLocation(), Sound.ENTITY_ENDERMEN_TELEPORT, 1f, 1f);
                        }
                        zombie.remove();
                    });
                    
                }, 400L);
            }
            
        }
        
    }
    
    @EventHandler
    public void onEntityDamageEntity(EntityDamageByEntityEvent event) {
        // Applies when a player hits a summoned zombie whose name does not contain that player's
        // name, which leaves out the owner; the type check comes first, so the handle test only
        // runs for zombies.
        if(event.getEntity().getType() == EntityType.ZOMBIE && ((CraftEntity) event.getEntity()).getHandle() instanceof MiniArmyZombie && event.getDamager().getType() == EntityType.PLAYER && !(event.getEntity().getName().contains(event.getDamager().getName()))){
            MiniArmyZombie entity = ((MiniArmyZombie) ((CraftEntity) event.getEntity()).getHandle());
            Player player = (Player) event.getDamager();
            ItemStack item = player.getItemInHand();
            if (item.getEnchantments().containsKey(org.bukkit.enchantments.Enchantment.DAMAGE_UNDEAD)) {
                // Smite adds 2.5 damage per level against undead, and that bonus is taken back
                // here: Smite V removes 12.5.
                double removedDamage = 2.5 * item.getEnchantments().get(org.bukkit.enchantments.Enchantment.DAMAGE_UNDEAD);
                event.setDamage(event.getDamage() - removedDamage);
            }
        }
    
        // Looked up by name on every damage event and used only in the two tagging branches below.
        CombatTagPlus pl = (CombatTagPlus) Bukkit.getPluginManager().getPlugin("CombatTagPlus");
        // A summoned zombie striking a player other than its owner puts that player and the owner,
        // found again by UUID, into combat.
        if (event.getDamager().getType() == EntityType.ZOMBIE && ((CraftEntity) event.getDamager()).getHandle() instanceof MiniArmyZombie) {
            MiniArmyZombie entity = ((MiniArmyZombie) ((CraftEntity) event.getDamager()).getHandle());
            if (event.getEntity().getType() == EntityType.PLAYER && event.getEntity() != entity.getOwner()) {
                pl.getTagManager().tag((Player) event.getEntity(), Bukkit.getPlayer(entity.getOwnerUUID()));
            }
        } else if (event.getEntity().getType() == EntityType.ZOMBIE && ((CraftEntity) event.getEntity()).getHandle() instanceof MiniArmyZombie) {
            // A summoned zombie being hit: the owner's own hits are cancelled, and any other
            // player's hit tags that player and the owner.
            MiniArmyZombie entity = ((MiniArmyZombie) ((CraftEntity) event.getEntity()).getHandle());
            if (event.getDamager() == entity.getOwner()) {
                event.setCancelled(true);
            }
            if (event.getDamager().getType() == EntityType.PLAYER && event.getDamager() != entity.getOwner()) {
                pl.getTagManager().tag(Bukkit.getPlayer(entity.getOwnerUUID()), (Player) event.getDamager());
            }
        }

    }
    
    /**
     * Cancels every combustion of a summoned zombie, whatever its cause, daylight included.
     */
    @EventHandler
    public void onEntityCombust(EntityCombustEvent event) {
        // Only the summoned zombies; the cast is reached only for zombies.
        if(event.getEntity().getType() == EntityType.ZOMBIE && ((CraftEntity) event.getEntity()).getHandle() instanceof MiniArmyZombie){
            event.setCancelled(true);
        }
    }
    
    /**
     * HIGHEST runs after lower-priority handlers, so drops they add are cleared too; the zombies
     * leave no items and no experience.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onEntityDeath(EntityDeathEvent event) {
        if(event.getEntity().getType() == EntityType.ZOMBIE && ((CraftEntity) event.getEntity()).getHandle() instanceof MiniArmyZombie){
            event.getDrops().clear();
            event.setDroppedExp(0);
        }
    }
    
    /**
     * Together with getMaximumEntities this gives a range of level to level + 2 zombies.
     */
    private int getMinimumEntities(int level) {
        return level;
    }
    
    private int getMaximumEntities(int level) {
        return level + 2;
    }
    
    @Override
    public List<String> getDescription() {
        // The figures come from the fields: 20000 / 1000 = 20 seconds and 300000 / 1000 / 60 = 5
        // minutes.
        return Arrays.asList(
                ChatColor.WHITE + "Spawns ghosts to attack your foe.",
                ChatColor.WHITE + "The higher the level, the more ghosts spawn.",
                ChatColor.WHITE + "Shift + Right Click to activate.",
                ChatColor.WHITE + "Lasts for " + (duration / 1000) + " seconds, " + (cooldownLength / 1000 / 60) + " minute cooldown.",
                ChatColor.WHITE + "",
                ChatColor.DARK_PURPLE + "Attaches to Swords.");
        
    }
    
}
