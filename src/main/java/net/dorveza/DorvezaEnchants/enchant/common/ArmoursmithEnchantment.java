/*
 * Turns a sneaking right-click on a block, made while holding an item that carries this
 * enchantment, into a timed repair field. The handler checks the hands, the build rights, the
 * region flag and the cooldown, then starts the cooldown, spawns an invisible armour stand wearing
 * the item and lowers it to the field centre over scheduled frames. From that centre it starts a
 * repeating repair task and an asynchronous particle task, and cancelWardTask cancels both by id
 * after the field duration. Meanwhile the item is taken out of the player's hand. When the same
 * duration ends it is handed back or dropped, and the stand is removed.
 */
package net.dorveza.DorvezaEnchants.enchant.common;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import net.dorveza.DorvezaCore.utility.CoreUtil;
import net.dorveza.DorvezaEnchants.CooldownManager;
import net.dorveza.DorvezaEnchants.Messages;
import net.dorveza.DorvezaEnchants.DorvezaEnchantsPlugin;
import net.dorveza.DorvezaEnchants.hook.Hook;
import net.dorveza.DorvezaEnchants.util.ParticleUtil;
import net.dorveza.skycadeworldguardapi.WorldGuardAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.EulerAngle;

public class ArmoursmithEnchantment extends BaseEnchantment {

    /**
     * Settings are read from the plugin config once, when the class is first loaded, with the
     * defaults shown. The cooldown is in milliseconds, so the default is 240 seconds; durations
     * and intervals are server ticks.
     */
    private static int ARMOURSMITH_ABILITY_COOLDOWN_MS = DorvezaEnchantsPlugin.getInstance().getConfig().getInt("armoursmith.ability_cooldown", 240000);
    private static int ARMOURSMITH_BLOCKS_INFRONT = DorvezaEnchantsPlugin.getInstance().getConfig().getInt("armoursmith.point_blocks_in_front", 4);
    private static int ARMOURSMITH_BLOCKS_UP = DorvezaEnchantsPlugin.getInstance().getConfig().getInt("armoursmith.point_blocks_up", 5);
    private static int ARMOURSMITH_ANIMATION_FRAMES = DorvezaEnchantsPlugin.getInstance().getConfig().getInt("armoursmith.animation_frames", 150);
    private static int ARMOURSMITH_REPAIR_RADIUS = DorvezaEnchantsPlugin.getInstance().getConfig().getInt("armoursmith.repair_radius", 4);
    private static int ARMOURSMITH_REPAIR_DURATION = DorvezaEnchantsPlugin.getInstance().getConfig().getInt("armoursmith.repair_duration", 200);
    /**
     * Number of points on the particle circle; each particle run sends one packet per point to
     * each listed player.
     */
    private static int ARMOURSMITH_PARTICLE_AMOUNT = DorvezaEnchantsPlugin.getInstance().getConfig().getInt("armoursmith.particle_amount", 1000);
    private static int ARMOURSMITH_PARTICLE_INTERVAL = DorvezaEnchantsPlugin.getInstance().getConfig().getInt("armoursmith.particle_interval", 40);
    private static int ARMOURSMITH_REPAIR_INTERVAL = DorvezaEnchantsPlugin.getInstance().getConfig().getInt("armoursmith.repair_interval", 20);
    /**
     * Amount taken off each armour piece's damage value on every repair run.
     */
    private static int ARMOURSMITH_REPAIR_AMOUNT = DorvezaEnchantsPlugin.getInstance().getConfig().getInt("armoursmith.repair_amount", 6);
    private static EnumWrappers.Particle ARMOURSMITH_REPAIR_PARTICLE = EnumWrappers.Particle.FLAME;
    /**
     * Its RGB values, each scaled to 0–1, go into float slots 3 to 5 of every particle packet.
     */
    private static Color ARMOURSMITH_REPAIR_COLOR = new Color(3, 173, 252);

    ArmoursmithEnchantment(){
        super("ARMOURSMITH", "Armoursmith", 1, 1);
    }

    @Override
    public boolean canEnchantItem(ItemStack item) {
        // Accepts any material whose name contains SWORD, such as DIAMOND_SWORD.
        return item.getType().name().toUpperCase().contains("SWORD");
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        // Only a right-click on a block while sneaking starts the ability.
        if (!event.getAction().equals(Action.RIGHT_CLICK_BLOCK)) return;
        if (!player.isSneaking()) return;

        ItemStack item = player.getInventory().getItemInMainHand();
        // The off hand is checked only when the main hand lacks the enchantment and the server is
        // not flagged v18; on v18 only the main hand counts.
        if(item != null &&
                EnchantmentManager.getInstance().getEnchantmentLevel(item, EnchantmentManager.ARMOURSMITH) <= 0 &&
                !DorvezaEnchantsPlugin.v18) {
            item = player.getInventory().getItemInOffHand();
        }

        if (item == null || EnchantmentManager.getInstance().getEnchantmentLevel(item, EnchantmentManager.ARMOURSMITH) <= 0) {
            return;
        }

        // When a block was clicked, Hook.checkBuild must allow building there and no applicable
        // region may carry the deny flag.
        if(event.getClickedBlock() != null) {
            if(!Hook.checkBuild(player, event.getClickedBlock()) || isWorldGuardProtected(event.getClickedBlock())) {
                return;
            }
        }

        if (CooldownManager.isOnCooldown(event.getPlayer().getUniqueId(), EnchantmentManager.ARMOURSMITH)) {
            Long startTime = CooldownManager.getStartTime(event.getPlayer().getUniqueId(), EnchantmentManager.ARMOURSMITH);
            // Remaining time is the cooldown minus the elapsed milliseconds, truncated to whole
            // seconds: started 60,500 ms ago with the default 240000 gives 179500 / 1000 = 179.
            int secondsRemaining = (int) (ARMOURSMITH_ABILITY_COOLDOWN_MS - (System.currentTimeMillis() - startTime)) / 1000;
            Messages.ON_COOLDOWN.msg(event.getPlayer(),"%enchantment%", this.getHandle(), "%time%", CoreUtil.niceFormat(secondsRemaining));

            return;
        }
        // The start time is stored with the cooldown, and the remaining-seconds figure above is
        // computed from it on later clicks.
        HashMap<Enchantment, Long> startTime = new HashMap<>();
        startTime.put(EnchantmentManager.ARMOURSMITH, System.currentTimeMillis());
        CooldownManager.addCooldown(event.getPlayer().getUniqueId(), EnchantmentManager.ARMOURSMITH, ARMOURSMITH_ABILITY_COOLDOWN_MS, startTime);

        Messages.ENCHANT_ACTIVATED.msg(event.getPlayer(),"%enchantment%", EnchantmentManager.ARMOURSMITH.getHandle());

        // centre of the field in front of the player, with a fixed yaw
        Location centerLocation = player.getTargetBlock(null, ARMOURSMITH_BLOCKS_INFRONT+1).getLocation().add(0.5, 0, 0.5);
        centerLocation.setYaw(90);
        // Location.add changes centerLocation itself, so from here it sits BLOCKS_UP higher and
        // 0.4/0.6 across, which is where the frame loop starts lowering it.
        ArmorStand puppet =  (ArmorStand) player.getWorld().spawnEntity(centerLocation.add(0.4, ARMOURSMITH_BLOCKS_UP, 0.6), EntityType.ARMOR_STAND);

        // Invisibility and disabled gravity are applied from a task with zero delay, which runs on
        // the next tick.
        new BukkitRunnable() {
            @Override
            public void run() {
                puppet.setVisible(false);
                puppet.setGravity(false);
            }
        }.runTaskLater(DorvezaEnchantsPlugin.getInstance(), 0);
        // The stand shows the enchanted item as its helmet, turned by the head pose below.
        puppet.setHelmet(item);
        puppet.setHeadPose(new EulerAngle(Math.toRadians(180), Math.toRadians(0), Math.toRadians(53)));
        // The loop lowers centerLocation by BLOCKS_UP - 0.3 in total. With 5 up and 150 frames,
        // each step is about 0.031. The final centre sits 0.3 above the clicked block's location
        // plus the X/Z offsets, and the particle circle and repair box use that point. The stand
        // moves one step a tick, from the next tick on.
        double yIncrement = (ARMOURSMITH_BLOCKS_UP - 0.3) / ARMOURSMITH_ANIMATION_FRAMES;
        for (int i = 0; i < ARMOURSMITH_ANIMATION_FRAMES; i++) {
            // subtract also changes centerLocation, so each frame is one step lower. The clone
            // freezes that step for its delayed teleport; without it every task would read the
            // final position.
            Location frame = centerLocation.subtract(0, yIncrement, 0).clone();
            Bukkit.getScheduler().runTaskLater(DorvezaEnchantsPlugin.getInstance(), () -> puppet.teleport(frame), i + 1);
        }

        // The circle and the particle audience are fixed here, from the lowered centre: only
        // players inside the radius box at activation get the particles.
        List<Location> particleLocations = ParticleUtil.getCircle(centerLocation, ARMOURSMITH_REPAIR_RADIUS, ARMOURSMITH_PARTICLE_AMOUNT);
        ProtocolManager pm = ProtocolLibrary.getProtocolManager();
        List<Player> playerList = centerLocation.getWorld().getNearbyEntities(centerLocation, ARMOURSMITH_REPAIR_RADIUS, ARMOURSMITH_REPAIR_RADIUS, ARMOURSMITH_REPAIR_RADIUS).stream()
                .filter(entity -> entity instanceof Player)
                .map(entity -> (Player) entity)
                .collect(Collectors.toList());
        // both tasks are cancelled once the field expires
        cancelWardTask(ARMOURSMITH_REPAIR_DURATION, startRepairTask(centerLocation), startParticleTask(pm, playerList, particleLocations));

        // the enchanted item is taken away until the field ends
        ItemStack enchantedItem = Arrays.stream(player.getInventory().getContents())
                .filter(item::isSimilar)
                .collect(Collectors.toList()).get(0);

        // The off hand is checked first, so when both hands hold similar items only the off-hand
        // one is cleared.
        if(item.isSimilar(player.getInventory().getItemInOffHand())) {
            player.getInventory().setItemInOffHand(null);
        } else if(item.isSimilar(player.getInventory().getItemInMainHand())) {
            player.getInventory().setItemInMainHand(null);
        }
        // Resends the inventory so the client shows the emptied hand.
        player.updateInventory();

        // After the field duration the player is messaged and given the item back. If that throws
        // while the player is offline, the item drops one block above the field centre instead.
        // The stand is removed either way.
        Bukkit.getScheduler().runTaskLater(DorvezaEnchantsPlugin.getInstance(), () -> {
            try {
                Messages.ENCHANT_ENDED.msg(Bukkit.getPlayer(player.getUniqueId()), "%enchantment%", this.getHandle());
                player.getInventory().addItem(enchantedItem);
            } catch (Exception ignored) {
                if(!player.isOnline()) {
                    centerLocation.getWorld().dropItem(centerLocation.add(0, 1, 0), enchantedItem);
                }
            }
            puppet.remove();
        }, ARMOURSMITH_REPAIR_DURATION);
    }

    private boolean isWorldGuardProtected(Block block) {
        // A block counts as protected when any applicable region has the deny flag set to true; an
        // unset flag counts as false.
        return WorldGuardAPI.getRegionManager(block.getWorld()).getApplicableRegions(block.getLocation().toVector()).getRegions().stream().anyMatch(r -> {
            Boolean f = r.getFlag(DorvezaEnchantsPlugin.ENCHANTS_EDIT_DENY);
            return f != null && f;
        });
    }

    private int startParticleTask(ProtocolManager pm, List<Player> playerList, List<Location> locationList) {
        // Runs off the main thread every PARTICLE_INTERVAL ticks, starting now. With the default
        // 1000 points and one listed player, each run sends 1000 packets. The returned id lets
        // cancelWardTask stop it.
        return Bukkit.getScheduler().runTaskTimerAsynchronously(DorvezaEnchantsPlugin.getInstance(), () -> {
            for (Location location : locationList) {
                PacketContainer packet = pm.createPacket(PacketType.Play.Server.WORLD_PARTICLES);
                // Defaults are written first so every packet field is filled before the particle,
                // position and colour slots are set.
                packet.getModifier().writeDefaults();
                packet.getParticles().write(0, ARMOURSMITH_REPAIR_PARTICLE);
                packet.getFloat()
                        .write(0, (float) location.getX())
                        .write(1, (float) location.getY())
                        .write(2, (float) location.getZ())
                        .write(3, ARMOURSMITH_REPAIR_COLOR.getRed() / 255F)
                        .write(4, ARMOURSMITH_REPAIR_COLOR.getGreen() / 255F)
                        .write(5, ARMOURSMITH_REPAIR_COLOR.getBlue() / 255F)
                        .write(6, 1F);
                for(Player p : playerList) {
                    // A failed send is printed and the loop carries on with the next player.
                    try {
                        pm.sendServerPacket(p, packet);
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 0, ARMOURSMITH_PARTICLE_INTERVAL).getTaskId();
    }

    private int startRepairTask(Location centerLocation) {
        // Runs on the main thread every REPAIR_INTERVAL ticks, and the nearby players are looked
        // up again on each run, so anyone who walks into the field is repaired too.
        return Bukkit.getScheduler().runTaskTimer(DorvezaEnchantsPlugin.getInstance(), () -> {
            List<Player> playerList = centerLocation.getWorld().getNearbyEntities(centerLocation, ARMOURSMITH_REPAIR_RADIUS, ARMOURSMITH_REPAIR_RADIUS, ARMOURSMITH_REPAIR_RADIUS).stream()
                    .filter(entity -> entity instanceof Player)
                    .map(entity -> (Player) entity)
                    .collect(Collectors.toList());
            for(Player player : playerList) {
                ItemStack[] armorList = player.getInventory().getArmorContents();
                if(armorList == null) continue;
                for(ItemStack piece : armorList) {
                    if(piece == null) continue;
                    // Durability here counts damage up from zero, so lowering it repairs; pieces
                    // whose max durability is 0 fail the first test and are skipped. Damage 4
                    // becomes max(0, 4 − 6) = 0, and damage 100 becomes 94.
                    if(piece.getDurability() < piece.getType().getMaxDurability() && piece.getDurability() - ARMOURSMITH_REPAIR_AMOUNT < piece.getType().getMaxDurability()) {
                        piece.setDurability((short) Math.max(0, piece.getDurability() - ARMOURSMITH_REPAIR_AMOUNT));
                    }
                }
                // The message and sound reach every player in the box on every run, whether or not
                // a piece changed.
                Messages.ARMOR_REPAIRED.msg(player);
                // On v18 the anvil sound is looked up by its name; otherwise the BLOCK_ANVIL_USE
                // constant is used.
                if(DorvezaEnchantsPlugin.v18) {
                    player.playSound(player.getLocation(), Sound.valueOf("ANVIL_USE"), 1.0f, 1.0f);
                } else {
                    player.playSound(player.getLocation(), Sound.BLOCK_ANVIL_USE, 1.0f, 1.0f);
                }
            }
        }, 0, ARMOURSMITH_REPAIR_INTERVAL).getTaskId();
    }

    private void cancelWardTask(long t, int... taskIds) {
        // Schedules one asynchronous delayed task per id, each cancelling its task after t ticks.
        for(int taskId : taskIds) Bukkit.getScheduler().runTaskLaterAsynchronously(DorvezaEnchantsPlugin.getInstance(), () -> Bukkit.getScheduler().cancelTask(taskId), t);
    }

    @Override
    public List<String> getDescription() {
        // Lore lines shown for the enchantment, with an empty coloured line as a spacer.
        return Arrays.asList(
                ChatColor.WHITE + "Creates a field that repairs players and armor.",
                ChatColor.WHITE + "",
                ChatColor.DARK_PURPLE + "Attaches to Swords.");
    }
}
