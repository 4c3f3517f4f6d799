/*
 * Turns a right-click with an enchanted stick or hoe into a fired snowball that is tagged with
 * metadata and tracked per shooter in a map. When a tagged snowball hits a player, the normal hit
 * is cancelled. The event's damage is then applied directly, unless a region at the target's spot
 * sets the snowball-gun damage flag to false, and a custom event reports the shooter and target.
 * Player hits and projectile impacts both drop the snowball from its shooter's list. A repeating
 * task removes every tracked snowball from the world and empties the map, which caps how many each
 * player can have in flight.
 */
package net.dorveza.DorvezaEnchants.enchant.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.dorveza.DorvezaEnchants.Messages;
import net.dorveza.DorvezaEnchants.DorvezaEnchantsPlugin;
import net.dorveza.DorvezaEnchants.events.DorvezaSnowballGunEvent;
import net.dorveza.skycadeworldguardapi.ProtectedRegion;
import net.dorveza.skycadeworldguardapi.WorldGuardAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Snowball;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

public class SnowballGunEnchantment extends BaseEnchantment implements Runnable {

    private JavaPlugin plugin = JavaPlugin.getPlugin(DorvezaEnchantsPlugin.class);
    /**
     * Holds, per shooter, the snowballs fired since the last sweep in run(), and its size enforces
     * the limit of 50.
     */
    private Map<UUID, List<Snowball>> snowballs = new HashMap<>();

    private static List<Material> materials = Arrays.asList(Material.STICK, Material.DIAMOND_HOE, Material.GOLD_HOE,
            Material.IRON_HOE, Material.STONE_HOE, Material.WOOD_HOE);

    @Override
    public boolean canEnchantItem(ItemStack item) {
        return materials.contains(item.getType());
    }

    SnowballGunEnchantment() {
        super("SNOWBALL_GUN", "Snowball Gun", 1, 1);
    }

    @Override
    protected void postLoad() {
        super.postLoad();
        // The first sweep runs after 10 ticks, then every 400 ticks (20 seconds at 20 ticks per
        // second).
        Bukkit.getScheduler().runTaskTimer(DorvezaEnchantsPlugin.getInstance(), this, 10L, 20 * 20);
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        if (!(event.getAction().equals(Action.RIGHT_CLICK_AIR) || event.getAction().equals(Action.RIGHT_CLICK_BLOCK))) {
            return;
        }

        if (event.getItem() == null || EnchantmentManager.getInstance().getEnchantmentLevel(event.getItem(), EnchantmentManager.SNOWBALL_GUN) <= 0) {
            return;
        }

        Player player = event.getPlayer();

        List<Snowball> snowballList;
        // A new list is only stored in the map once a snowball is actually fired below.
        if (snowballs.containsKey(player.getUniqueId())) {
            snowballList = snowballs.get(player.getUniqueId());
        } else {
            snowballList = new ArrayList<>();
        }

        // At 50 tracked snowballs, firing stops until a hit removes one or the next sweep clears
        // the list.
        if (snowballList.size() >= 50) {
            Messages.TOO_MANY_SNOWBALLS.msg(player);
            return;
        }

        // The unit look direction times 1.5 sets the launch speed, whatever the player's own
        // movement.
        Vector velocity = player.getLocation().getDirection().normalize().multiply(1.5);
        Snowball snowball = (Snowball) player.getLocation().getWorld().spawnEntity(player.getEyeLocation(), EntityType.SNOWBALL);
        snowball.setShooter(event.getPlayer());
        // The damage and hit handlers check this metadata tag to tell these snowballs apart from
        // thrown ones.
        snowball.setMetadata("snowballgun", new FixedMetadataValue(plugin, true));
        snowball.setVelocity(velocity);
        snowballList.add(snowball);
        snowballs.put(player.getUniqueId(), snowballList);
        ItemStack item = player.getItemInHand();
        if (item.getType() != Material.STICK) {
            int level = item.getEnchantmentLevel(org.bukkit.enchantments.Enchantment.DURABILITY);
            // Wear happens with a chance of 100/(level+1) percent, where level is the Unbreaking
            // level. So level 0 always wears the item and level 3 wears it 25% of the time.
            double chance = 100.0 / (level + 1);
            if (ThreadLocalRandom.current().nextDouble(0, 100) < chance) {
                @SuppressWarnings("deprecation")
                short durability = (short) (item.getDurability() + 1);
                item.setDurability(durability);
            }
        } else {
            // A stick is reset to a fresh stick's durability value instead of wearing.
            item.setDurability(new ItemStack(Material.STICK).getDurability());
        }
    }

    @SuppressWarnings("deprecation")
	@EventHandler(ignoreCancelled = true, priority = EventPriority.LOWEST)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        if (event.getDamager() instanceof Projectile) {
            if (!(((Projectile) event.getDamager()).getShooter() instanceof Player)) {
                return;
            }
        } else {
            return;
        }


        if (!event.getDamager().hasMetadata("snowballgun")) {
            return;
        }

        if (!(event.getEntity() instanceof Player)) {
            return;
        }

        // Cancelling at LOWEST, before the other handlers, stops the vanilla hit, and later
        // handlers that skip cancelled events never see it. The damage applied below stands in for
        // it.
        event.setCancelled(true);

        Snowball snowball = (Snowball) event.getDamager();
        Player player = (Player) snowball.getShooter();

        List<Snowball> snowballList = new ArrayList<>();
        if (snowballs.containsKey(player.getUniqueId())) {
            snowballList = snowballs.get(player.getUniqueId());
        }
        if (!snowballList.isEmpty()) {
            // This snowball is dropped, so its later projectile hit finds it gone and counts it
            // only once.
            snowballList.remove(snowball);
        }

        Location location = event.getEntity().getLocation();
        // Any one applicable region with the flag explicitly false blocks the damage, while an
        // unset (null) flag allows it.
        for (ProtectedRegion region : WorldGuardAPI.getRegionManager(location.getWorld()).getApplicableRegions(location.toVector()).getRegions()) {
            Boolean flag = region.getFlag(DorvezaEnchantsPlugin.SNOWBALL_GUN_DAMAGE);
            if (flag != null && !flag) {
                return;
            }
        }

        // Damage is applied directly with the cancelled event's amount, without passing the
        // shooter as the source.
        if (event.getEntity() instanceof LivingEntity) {
            ((LivingEntity) event.getEntity()).damage(event.getDamage());
        }

        if (event.getEntity().getType() == EntityType.PLAYER) {
            // This is only reached when no region blocked the damage, so listeners hear only about
            // hits that dealt damage.
            DorvezaSnowballGunEvent snowballGunEvent = new DorvezaSnowballGunEvent((Player) ((Projectile) event.getDamager()).getShooter(), (Player) event.getEntity());
            Bukkit.getServer().getPluginManager().callEvent(snowballGunEvent);
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.LOWEST)
    public void onProjectileHit(ProjectileHitEvent event) {
        if (!(event.getEntity() instanceof Snowball)) return;

        if (!(event.getEntity().getShooter() instanceof Player)) {
            return;
        }

        if (!event.getEntity().hasMetadata("snowballgun")) {
            return;
        }

        Player player = (Player) event.getEntity().getShooter();

        List<Snowball> snowballList = new ArrayList<>();
        if (snowballs.containsKey(player.getUniqueId())) {
            snowballList = snowballs.get(player.getUniqueId());
        }
        // A snowball already removed on a player hit, or cleared by the sweep, is simply not found
        // here.
        if (!snowballList.isEmpty()) {
            snowballList.remove(event.getEntity());
        }
    }

    @Override
    public List<String> getDescription() {
        return Arrays.asList(
                ChatColor.WHITE + "Fires a snowball when right clicked.",
                ChatColor.WHITE + "",
                ChatColor.DARK_PURPLE + "Attaches to Sticks and Hoes.");
    }


    @Override
    public void run() {
        // Each tracked snowball is removed from the world, including ones still in flight, before
        // the map is emptied.
        snowballs.forEach((uuid, snowballList) -> snowballList.forEach(Entity::remove));
        snowballs.clear();
    }
}
