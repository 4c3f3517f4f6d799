// Stand-in host's entity (CraftBukkit's CraftEntity and its kin): one fat base holding what every kind of entity does;
// the versioned leaf classes declare which Bukkit interfaces (Player, Zombie, Arrow, ...) an entity has.
package org.bukkit.host;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.util.EulerAngle;
import org.bukkit.util.Vector;

public abstract class HostEntity implements Entity {
    private final EntityType type;
    private final UUID id;
    private final String name;
    Location location;
    private Vector velocity = new Vector(0, 0, 0);
    private boolean dead;
    private String customName;
    private boolean customNameVisible;
    private int fireTicks;
    private float fallDistance;
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();
    // living
    private double health = 20, maxHealth = 20;
    private Player killer;
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private final EntityEquipment equipment = new HostMobEquipment();
    // human / player
    private final PlayerInventory inventory;
    private InventoryView openView, craftingView;
    private boolean sneaking, sprinting, online, op;
    private int level, totalExperience, foodLevel = 20;
    private float exp;
    private final Set<String> permissions = new HashSet<>();
    private final List<String> sentMessages = new ArrayList<>();
    private final List<Object> sentPackets = new ArrayList<>();
    private final List<HostWorld.Played> playedSounds = new ArrayList<>();
    // item, projectiles, zombie, armour stand
    private ItemStack itemStack;
    private int pickupDelay;
    private ProjectileSource shooter;
    private boolean bounce, critical;
    private int knockbackStrength, glowingTicks;
    private PotionData basePotionData;
    private Color color;
    private LivingEntity target;
    private boolean visible = true, gravity = true;
    private EulerAngle headPose = new EulerAngle(0, 0, 0);

    /** A player (name given, inventory made) when type is PLAYER, otherwise an entity with a random id. */
    protected HostEntity(EntityType type, UUID id, String name) {
        this.type = type;
        this.id = id == null ? UUID.randomUUID() : id;
        this.name = name;
        this.inventory = type == EntityType.PLAYER ? new HostPlayerInventory((HumanEntity) this) : null;
        this.online = type == EntityType.PLAYER;
    }

    // Entity

    @Override
    public Location getLocation() { return location.clone(); }

    @Override
    public World getWorld() { return location.getWorld(); }

    /** Moves the entity; into the new world's entity list if it was in the old one's. */
    @Override
    public boolean teleport(Location to) {
        // Always returns true; Bukkit refuses with false for a dead entity or one carrying a
        // passenger, and fires PlayerTeleportEvent for players.
        World old = location == null ? null : location.getWorld();
        location = to.clone();
        if (old != null && old != to.getWorld() && ((HostWorld) old).removeEntity(this)) {
            ((HostWorld) to.getWorld()).addEntity(this);
        }
        return true;
    }

    @Override
    public Vector getVelocity() { return velocity.clone(); }

    @Override
    public void setVelocity(Vector v) { velocity = v.clone(); }

    @Override
    public UUID getUniqueId() { return id; }

    @Override
    public EntityType getType() { return type; }

    public String getName() {
        if (name != null) return name;
        if (customName != null) return customName;
        return type.name().charAt(0) + type.name().substring(1).toLowerCase().replace('_', ' ');
    }

    @Override
    public void remove() {
        dead = true;
        ((HostWorld) getWorld()).removeEntity(this);
    }

    @Override
    public boolean isDead() { return dead; }

    @Override
    public boolean isValid() { return !dead; }

    @Override
    public String getCustomName() { return customName; }

    @Override
    public void setCustomName(String n) { customName = n; }

    @Override
    public boolean isCustomNameVisible() { return customNameVisible; }

    @Override
    public void setCustomNameVisible(boolean v) { customNameVisible = v; }

    @Override
    public int getFireTicks() { return fireTicks; }

    @Override
    public void setFireTicks(int t) { fireTicks = t; }

    @Override
    public float getFallDistance() { return fallDistance; }

    @Override
    public void setFallDistance(float d) { fallDistance = d; }

    /**
     * Fixed at false; in Bukkit an entity riding another reports true.
     */
    @Override
    public boolean isInsideVehicle() { return false; }

    /** One value per key and owning plug-in, as Bukkit keeps them. */
    @Override
    public void setMetadata(String key, MetadataValue value) {
        List<MetadataValue> l = metadata.computeIfAbsent(key, k -> new ArrayList<>());
        l.removeIf(v -> v.getOwningPlugin() == value.getOwningPlugin());
        l.add(value);
    }

    @Override
    public List<MetadataValue> getMetadata(String key) {
        return new ArrayList<>(metadata.getOrDefault(key, new ArrayList<>()));
    }

    @Override
    public boolean hasMetadata(String key) {
        return !metadata.getOrDefault(key, new ArrayList<>()).isEmpty();
    }

    @Override
    public void removeMetadata(String key, Plugin plugin) {
        metadata.getOrDefault(key, new ArrayList<>()).removeIf(v -> v.getOwningPlugin() == plugin);
    }

    // LivingEntity

    public double getHealth() { return health; }

    /**
     * Any value is kept here; Bukkit throws IllegalArgumentException below 0 or above the maximum
     * health.
     */
    public void setHealth(double h) { health = h; }

    public double getMaxHealth() { return maxHealth; }

    /**
     * Current health is left as is; Bukkit lowers it to the new maximum when it is higher.
     */
    public void setMaxHealth(double h) { maxHealth = h; }

    public void damage(double amount) {
        // Only lowers health, clamped at 0: no damage event and no death, unlike Bukkit, where
        // reaching 0 kills the entity.
        health = Math.max(0, health - amount);
    }

    /** Damage from a source; a player dealing the last of it becomes the killer. */
    public void damage(double amount, Entity source) {
        damage(amount);
        if (health <= 0 && source instanceof Player) {
            killer = (Player) source;
        }
    }

    public double getEyeHeight() {
        // Every non-player gets 1.62 here; Bukkit uses each kind's own eye height.
        return type == EntityType.PLAYER && sneaking ? 1.54 : 1.62;
    }

    public Location getEyeLocation() {
        return getLocation().add(0, getEyeHeight(), 0);
    }

    /** The first block along the look direction that is not transparent (only AIR when the set is null). */
    public Block getTargetBlock(Set<Material> transparent, int maxDistance) {
        Location eye = getEyeLocation();
        Vector step = eye.getDirection().multiply(0.1);
        Block b = eye.getBlock();
        // Samples every 0.1 block, maxDistance*10+1 points (5 gives 51), with no cap on the
        // distance, whereas Bukkit caps it at 120.
        for (int i = 0; i <= maxDistance * 10; i++) {
            b = eye.getBlock();
            if (transparent == null ? b.getType() != Material.AIR : !transparent.contains(b.getType())) break;
            eye.add(step);
        }
        return b;
    }

    public boolean addPotionEffect(PotionEffect effect) {
        return addPotionEffect(effect, false);
    }

    /** As the server: an effect of a type already there is refused unless forced, and a forced one replaces it. */
    public boolean addPotionEffect(PotionEffect effect, boolean force) {
        if (!force && effects.containsKey(effect.getType())) {
            return false;
        }
        effects.put(effect.getType(), effect);
        return true;
    }

    public void removePotionEffect(PotionEffectType t) { effects.remove(t); }

    public boolean hasPotionEffect(PotionEffectType t) { return effects.containsKey(t); }

    public Collection<PotionEffect> getActivePotionEffects() { return new ArrayList<>(effects.values()); }

    /** A player's inventory (when it is an EntityEquipment), otherwise the mob's own equipment. */
    public EntityEquipment getEquipment() {
        return inventory instanceof EntityEquipment ? (EntityEquipment) inventory : equipment;
    }

    public Player getKiller() { return killer; }

    public void setKiller(Player p) { killer = p; }

    // HumanEntity

    public PlayerInventory getInventory() { return inventory; }

    public ItemStack getItemInHand() { return inventory.getItemInHand(); }

    public void setItemInHand(ItemStack item) { inventory.setItemInHand(item); }

    public InventoryView openInventory(Inventory top) {
        closeInventory();
        openView = HostInventories.view((HumanEntity) this, top);
        return openView;
    }

    /** Fires InventoryCloseEvent for the open view, then closes it. */
    public void closeInventory() {
        if (openView != null) {
            Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(openView));
            openView.getTopInventory().getViewers().remove(this);
            openView = null;
        }
    }

    /** The opened view, or the player's own crafting view when nothing is open. */
    public InventoryView getOpenInventory() {
        if (openView != null) return openView;
        if (craftingView == null) craftingView = HostInventories.view((HumanEntity) this, null);
        return craftingView;
    }

    // Player, CommandSender, Permissible, OfflinePlayer

    public boolean isSneaking() { return sneaking; }

    public void setSneaking(boolean s) { sneaking = s; }

    public boolean isSprinting() { return sprinting; }

    public void setSprinting(boolean s) { sprinting = s; }

    public int getLevel() { return level; }

    public void setLevel(int l) { level = l; }

    public float getExp() { return exp; }

    public void setExp(float e) { exp = e; }

    public int getTotalExperience() { return totalExperience; }

    public void setTotalExperience(int e) { totalExperience = e; }

    public int getFoodLevel() { return foodLevel; }

    public void setFoodLevel(int f) { foodLevel = f; }

    /**
     * Empty body; Bukkit resends the inventory to the client.
     */
    public void updateInventory() {
    }

    /**
     * Only recorded; no sound reaches a client as in Bukkit.
     */
    public void playSound(Location l, Sound sound, float volume, float pitch) {
        playedSounds.add(new HostWorld.Played(l, sound, volume, pitch));
    }

    /**
     * Only recorded; Bukkit delivers the text to the client.
     */
    public void sendMessage(String message) { sentMessages.add(message); }

    public void sendMessage(String[] messages) {
        for (String m : messages) sendMessage(m);
    }

    public Server getServer() { return HostServer.current(); }

    public boolean hasPermission(String permission) {
        // Only op or a granted name counts here; Bukkit also applies each registered permission's
        // default, so a default-true permission passes for non-ops and a default-false one fails
        // for ops.
        return op || permissions.contains(permission);
    }

    /** Grants a permission (host set-up). */
    public void grant(String permission) { permissions.add(permission); }

    public boolean isOp() { return op; }

    public void setOp(boolean value) { op = value; }

    public boolean isOnline() { return online; }

    /** Marks a player online or offline (host side of joining and quitting). */
    public void setOnline(boolean value) { online = value; }

    public Player getPlayer() { return online ? (Player) this : null; }

    public List<String> getSentMessages() { return sentMessages; }

    public List<Object> getSentPackets() { return sentPackets; }

    public List<HostWorld.Played> getPlayedSounds() { return playedSounds; }

    // Item

    public ItemStack getItemStack() { return itemStack; }

    public void setItemStack(ItemStack s) { itemStack = s; }

    public int getPickupDelay() { return pickupDelay; }

    public void setPickupDelay(int d) { pickupDelay = d; }

    // Projectile, Arrow, TippedArrow, SpectralArrow

    public ProjectileSource getShooter() { return shooter; }

    public void setShooter(ProjectileSource s) { shooter = s; }

    public boolean doesBounce() { return bounce; }

    public void setBounce(boolean b) { bounce = b; }

    public int getKnockbackStrength() { return knockbackStrength; }

    public void setKnockbackStrength(int k) { knockbackStrength = k; }

    public boolean isCritical() { return critical; }

    public void setCritical(boolean c) { critical = c; }

    public PotionData getBasePotionData() { return basePotionData; }

    public void setBasePotionData(PotionData d) { basePotionData = d; }

    public Color getColor() { return color; }

    public void setColor(Color c) { color = c; }

    public int getGlowingTicks() { return glowingTicks; }

    public void setGlowingTicks(int t) { glowingTicks = t; }

    // Zombie

    public LivingEntity getTarget() { return target; }

    public void setTarget(LivingEntity t) { target = t; }

    // ArmorStand

    public boolean isVisible() { return visible; }

    public void setVisible(boolean v) { visible = v; }

    public boolean hasGravity() { return gravity; }

    public void setGravity(boolean g) { gravity = g; }

    public EulerAngle getHeadPose() { return headPose; }

    public void setHeadPose(EulerAngle p) { headPose = p; }

    public ItemStack getHelmet() { return getEquipment().getHelmet(); }

    public void setHelmet(ItemStack item) { getEquipment().setHelmet(item); }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + getName() + "," + id + "}";
    }
}
