/*
 * Drives each active enchantment end to end. Each test equips an enchanted item, fires interact,
 * damage, move or fish events through call, and checks the returned event and the world. It then
 * advances SERVER by exact tick counts and checks the ended and off-cooldown messages. A static
 * listener collects the custom events the enchantments raise in SEEN. Each test uses its own
 * player names and x range, so blocks, entities and regions of different tests never meet.
 */
package net.dorveza.DorvezaEnchants;

import static net.dorveza.DorvezaEnchants.Harness.*;
import static org.junit.jupiter.api.Assertions.*;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.sk89q.worldedit.BlockVector;
import com.sk89q.worldguard.bukkit.WGBukkit;
import com.sk89q.worldguard.protection.flags.BooleanFlag;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;
import java.util.*;
import java.util.stream.Collectors;
import net.dorveza.DorvezaEnchants.enchant.common.BurrowEnchantment;
import net.dorveza.DorvezaEnchants.enchant.common.Enchantment;
import net.dorveza.DorvezaEnchants.enchant.common.EnchantmentManager;
import net.dorveza.DorvezaEnchants.events.DorvezaSnowballGunEvent;
import net.dorveza.prisons.util.drop.BlockBreakFullInventoryEvent;
import net.minelink.ctplus.CombatTagPlus;
import net.minelink.ctplus.TagManager;
import org.bukkit.*;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.*;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.*;
import org.bukkit.event.player.PlayerFishEvent.State;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/** The active enchantments: activation, effect, cooldown messages as the clock passes. */
class ActiveEnchantmentsTest {
    /**
     * Shared by every test and not cleared between them, so a test clears it before the step it
     * inspects or reads from the end.
     */
    private static final List<Event> SEEN = new ArrayList<>();

    static {
        SERVER.getPluginManager().registerEvents(new Listener() {
            @EventHandler public void burrow(BurrowEnchantment.BurrowBlockBreakEvent e) { SEEN.add(e); }
            @EventHandler public void full(BlockBreakFullInventoryEvent e) { SEEN.add(e); }
            @EventHandler public void snowball(DorvezaSnowballGunEvent e) { SEEN.add(e); }
        }, PLUGIN);
    }

    /**
     * The level defaults to 1. The stack is returned so later checks can compare equipment against
     * it.
     */
    private static ItemStack held(Player p, Material m, Enchantment e, int... level) {
        ItemStack item = enchanted(new ItemStack(m), e, level.length > 0 ? level[0] : 1);
        p.getInventory().setItemInHand(item);
        return item;
    }

    /**
     * Uses whatever is in the main hand at the time, and b is null for air clicks. The event is
     * returned so its cancelled state can be checked.
     */
    private static PlayerInteractEvent click(Player p, Action a, Block b) {
        return call(new PlayerInteractEvent(p, a, p.getItemInHand(), b, BlockFace.UP));
    }

    private static EntityDamageByEntityEvent hit(Entity by, Entity to, double damage) {
        return call(new EntityDamageByEntityEvent(by, to, DamageCause.ENTITY_ATTACK, damage));
    }

    /**
     * Matches both forms, for example "RETREAT is on cooldown! 42s remaining." and "BURROW is on
     * cooldown! 1m 40s remaining.", and shows the actual message on failure.
     */
    private static void assertCooldown(Player p, String handle) {
        assertTrue(last(p).matches(handle + " is on cooldown! (\\d+m )?\\d+s remaining\\."), last(p));
    }

    /**
     * A one-block cuboid with a single boolean flag. A non-null member is added to its members,
     * and tests remove the region by the same id.
     */
    private static void region(String id, int x, int y, int z, BooleanFlag flag, Boolean value, Player member) {
        ProtectedCuboidRegion r = new ProtectedCuboidRegion(id, new BlockVector(x, y, z), new BlockVector(x, y, z));
        r.setFlag(flag, value);
        if (member != null) r.getMembers().addPlayer(member.getUniqueId());
        WGBukkit.getRegionManager(WORLD).addRegion(r);
    }

    @Test
    void retreatLaunchesBackOnAHitAndCoolsDown() {
        Player p = player("ActRetreat", 1000, 64, 0), foe = player("ActRetreatFoe", 1002, 64, 0);
        held(p, Material.DIAMOND_SWORD, EnchantmentManager.RETREAT);
        assertFalse(hit(foe, p, 4).isCancelled());
        // Neither a sneaking right click nor a plain left click activates it; only the plain right
        // click below does.
        p.setSneaking(true);
        click(p, Action.RIGHT_CLICK_AIR, null);
        p.setSneaking(false);
        click(p, Action.LEFT_CLICK_AIR, null);
        assertTrue(messages(p).isEmpty());
        click(p, Action.RIGHT_CLICK_AIR, null);
        assertEquals("RETREAT enchantment activated!", last(p));
        // The first hit while active is cancelled and sets the velocity to exactly (0, 1, -8).
        assertTrue(hit(foe, p, 4).isCancelled());
        assertEquals(new Vector(0, 1, -8), p.getVelocity());
        assertFalse(hit(foe, p, 4).isCancelled(), "no second launch before landing");
        // Only the first fall after a launch is absorbed.
        assertTrue(call(new EntityDamageEvent(p, DamageCause.FALL, 5)).isCancelled());
        assertFalse(call(new EntityDamageEvent(p, DamageCause.FALL, 5)).isCancelled());
        click(p, Action.RIGHT_CLICK_BLOCK, null);
        assertCooldown(p, "RETREAT");
        // The effect lasts 60 ticks. After 59 the last message is still the cooldown notice, and
        // the ended message comes on the 60th.
        SERVER.tick(59);
        assertCooldown(p, "RETREAT");
        SERVER.tick(1);
        assertEquals("RETREAT enchantment has ended!", last(p));
        // 60 + 840 = 900 ticks from activation until the cooldown clears.
        SERVER.tick(840);
        assertEquals("RETREAT enchantment is off cooldown!", last(p));
        // Landing from a drop too short to hurt ends the launch too.
        click(p, Action.RIGHT_CLICK_AIR, null);
        assertTrue(hit(foe, p, 4).isCancelled());
        // Stone under the feet, then a move and one tick, count as a landing even with no fall
        // damage.
        WORLD.setBlock(1000, 63, 0, Material.STONE, 0);
        call(new PlayerMoveEvent(p, p.getLocation().add(0, 2, 0), p.getLocation()));
        SERVER.tick(1);
        // The landing already ended the launch, so this fall is not absorbed, and the next hit
        // launches again.
        assertFalse(call(new EntityDamageEvent(p, DamageCause.FALL, 5)).isCancelled());
        assertTrue(hit(foe, p, 4).isCancelled(), "launches again");
    }

    @Test
    void onslaughtSummonsZombiesForTheirOwner() {
        Assumptions.assumeTrue(DorvezaEnchantsPlugin.v18, "1.8 code");
        Player p = player("ActOnslaught", 1100, 64, 0), foe = player("ActOnslaughtFoe", 1103, 64, 0);
        ItemStack sword = held(p, Material.DIAMOND_SWORD, EnchantmentManager.ONSLAUGHT, 2);
        click(p, Action.RIGHT_CLICK_AIR, null);
        assertTrue(messages(p).isEmpty(), "needs sneaking");
        p.setSneaking(true);
        // The sneaking right click is cancelled and spawns the zombies within 3 blocks. At level 2
        // there are 2 to 4 of them, and the message must name the exact count.
        assertTrue(click(p, Action.RIGHT_CLICK_AIR, null).isCancelled());
        List<Zombie> army = WORLD.getNearbyEntities(p.getLocation(), 3, 3, 3).stream()
                .filter(e -> e instanceof Zombie).map(e -> (Zombie) e).collect(Collectors.toList());
        assertTrue(army.size() >= 2 && army.size() <= 4, "level to level + 2: " + army.size());
        assertEquals("You summoned " + army.size() + " ghosts to assist you!", last(p));
        ItemStack smite = new ItemStack(Material.IRON_SWORD);
        smite.addEnchantment(org.bukkit.enchantments.Enchantment.DAMAGE_UNDEAD, 2);
        foe.getInventory().setItemInHand(smite);
        TagManager tags = ((CombatTagPlus) Bukkit.getPluginManager().getPlugin("CombatTagPlus")).getTagManager();
        // A hit from the owner's own zombie does not combat-tag the owner.
        hit(army.get(0), p, 3);
        assertFalse(tags.isTagged(p.getUniqueId()), "owner not tagged");
        for (Zombie z : army) {
            assertEquals(p.getName(), z.getCustomName());
            assertEquals(4, z.getActivePotionEffects().size());
            assertEquals("tnt", ((SkullMeta) z.getEquipment().getHelmet().getItemMeta()).getOwner());
            assertEquals(Color.GRAY, ((LeatherArmorMeta) z.getEquipment().getChestplate().getItemMeta()).getColor());
            assertEquals(sword, z.getEquipment().getItemInHand());
            // Even an explicit request to target the owner leaves the zombie with no target.
            z.setTarget(p);
            assertNull(z.getTarget(), "never targets its owner");
            // The owner cannot damage their own zombie. A zombie's hit on foe makes the owner
            // foe's combat enemy.
            assertTrue(hit(p, z, 5).isCancelled());
            hit(z, foe, 3);
            assertEquals(p.getUniqueId(), tags.getEnemy(foe.getUniqueId()));
            // A hit of 10 from the Smite II sword is cut to 5 and tags the owner with foe as
            // enemy.
            EntityDamageByEntityEvent smitten = hit(foe, z, 10);
            assertEquals(5, smitten.getDamage(), 1e-9);
            assertEquals(foe.getUniqueId(), tags.getEnemy(p.getUniqueId()));
            // Summoned zombies die with no drops and no experience, while the plain zombie below
            // keeps its rotten flesh.
            EntityDeathEvent death = call(new EntityDeathEvent(z, new ArrayList<>(Arrays.asList(new ItemStack(Material.ROTTEN_FLESH))), 5));
            assertTrue(death.getDrops().isEmpty());
            assertEquals(0, death.getDroppedExp());
        }
        Entity plain = WORLD.spawnEntity(p.getLocation(), org.bukkit.entity.EntityType.ZOMBIE);
        assertEquals(1, call(new EntityDeathEvent((Zombie) plain, new ArrayList<>(Arrays.asList(new ItemStack(Material.ROTTEN_FLESH))), 5)).getDrops().size());
        click(p, Action.RIGHT_CLICK_AIR, null);
        assertCooldown(p, "ONSLAUGHT");
        // The army lives 400 ticks: none is dead after 399 and all are after 400. 400 + 5600 gives
        // 6000 ticks to off cooldown.
        SERVER.tick(399);
        assertFalse(army.stream().anyMatch(Entity::isDead));
        SERVER.tick(1);
        assertTrue(army.stream().allMatch(Entity::isDead));
        assertEquals("ONSLAUGHT enchantment has ended!", last(p));
        SERVER.tick(5600);
        assertEquals("ONSLAUGHT enchantment is off cooldown!", last(p));
    }

    @Test
    void burrowBreaksTheCubeAboveTheFloor() {
        Player p = player("ActBurrow", 1200, 64, 0);
        // Fills the 5x5x5 cube x 1198 to 1202, y 62 to 66, z -2 to 2; for example, i = 37 gives x
        // 1200, y 64, z -1.
        for (int i = 0; i < 125; i++) WORLD.setBlock(1198 + i % 5, 62 + i / 5 % 5, i / 25 - 2, Material.STONE, 0);
        WORLD.setBlock(1201, 64, 0, Material.BEDROCK, 0);
        // The deny flag set true protects this block even though p is a member.
        region("act-burrow", 1199, 65, 1, DorvezaEnchantsPlugin.ENCHANTS_EDIT_DENY, true, p);
        held(p, Material.DIAMOND_PICKAXE, EnchantmentManager.BURROW);
        Location at = p.getLocation();
        call(new PlayerMoveEvent(p, at, at));
        click(p, Action.RIGHT_CLICK_AIR, null);
        assertEquals(Material.STONE, WORLD.getBlockAt(1200, 65, 0).getType());
        assertTrue(messages(p).isEmpty());
        p.setSneaking(true);
        // Activation needs a sneaking right click on a block, so the earlier move and air click
        // break nothing.
        click(p, Action.RIGHT_CLICK_BLOCK, WORLD.getBlockAt(1200, 63, 0));
        assertEquals("BURROW enchantment activated!", last(p));
        SEEN.clear();
        // Each move while active breaks the 3x3 columns at y 64 and 65 around the player, but not
        // the floor at 63.
        call(new PlayerMoveEvent(p, at, at));
        WGBukkit.getRegionManager(WORLD).removeRegion("act-burrow");
        for (int x = -1; x <= 1; x++) for (int z = -1; z <= 1; z++) {
            assertEquals(Material.STONE, WORLD.getBlockAt(1200 + x, 63, z).getType(), "floor");
        }
        assertEquals(Material.BEDROCK, WORLD.getBlockAt(1201, 64, 0).getType());
        assertEquals(Material.STONE, WORLD.getBlockAt(1199, 65, 1).getType(), "protected");
        assertEquals(Material.AIR, WORLD.getBlockAt(1200, 65, 0).getType());
        // The 18 blocks in that space, minus the bedrock and the protected block, give 16 break
        // events and 16 cobblestone in slot 1.
        assertEquals(16, SEEN.stream().filter(e -> e instanceof BurrowEnchantment.BurrowBlockBreakEvent).count());
        assertEquals(new ItemStack(Material.COBBLESTONE, 16), p.getInventory().getItem(1));
        // With slots 1 to 35 full, the one stone broken next comes back as leftovers on a
        // full-inventory event.
        for (int i = 1; i < 36; i++) p.getInventory().setItem(i, new ItemStack(Material.IRON_SWORD));
        WORLD.setBlock(1200, 65, 0, Material.STONE, 0);
        call(new PlayerMoveEvent(p, at, at));
        BlockBreakFullInventoryEvent full = (BlockBreakFullInventoryEvent) SEEN.get(SEEN.size() - 1);
        assertEquals(Arrays.asList(new ItemStack(Material.COBBLESTONE)), full.getLeftovers());
        click(p, Action.RIGHT_CLICK_AIR, null);
        assertCooldown(p, "BURROW");
        // Ends 400 ticks after activation and leaves cooldown 5600 ticks later.
        SERVER.tick(400);
        assertEquals("BURROW enchantment has ended!", last(p));
        SERVER.tick(5600);
        assertEquals("BURROW enchantment is off cooldown!", last(p));
    }

    @Test
    void armoursmithFieldRepairsAndEndsWithItsDuration() {
        Player p = player("ActSmith", 1300, 64, 0), near = player("ActSmithNear", 1302, 64, 0), far = player("ActSmithFar", 1330, 64, 0);
        for (int x = 1295; x <= 1310; x++) for (int z = -5; z <= 5; z++) WORLD.setBlock(x, 63, z, Material.STONE, 0);
        p.teleport(new Location(WORLD, 1300, 64, 0, -90, 30));
        ItemStack sword = held(p, Material.DIAMOND_SWORD, EnchantmentManager.ARMOURSMITH);
        ItemStack helmet = new ItemStack(Material.DIAMOND_HELMET);
        helmet.setDurability((short) 50);
        near.getInventory().setHelmet(helmet);
        Block floor = WORLD.getBlockAt(1302, 63, 0);
        p.setSneaking(true);
        // A sneaking click into the air does nothing; a clicked block is needed.
        click(p, Action.RIGHT_CLICK_AIR, null);
        // A region on the floor block stops activation both with the flag false and no members and
        // with it true and p as a member. The sword stays in hand.
        region("act-smith", 1302, 63, 0, DorvezaEnchantsPlugin.ENCHANTS_EDIT_DENY, false, null);
        click(p, Action.RIGHT_CLICK_BLOCK, floor);
        WGBukkit.getRegionManager(WORLD).removeRegion("act-smith");
        region("act-smith", 1302, 63, 0, DorvezaEnchantsPlugin.ENCHANTS_EDIT_DENY, true, p);
        click(p, Action.RIGHT_CLICK_BLOCK, floor);
        WGBukkit.getRegionManager(WORLD).removeRegion("act-smith");
        assertTrue(messages(p).isEmpty());
        assertEquals(sword, p.getItemInHand());
        // Without a region the click activates, takes the sword from the hand and sets it as an
        // armour stand's helmet.
        click(p, Action.RIGHT_CLICK_BLOCK, floor);
        assertEquals("ARMOURSMITH enchantment activated!", last(p));
        assertEquals(Material.AIR, p.getItemInHand().getType());
        ArmorStand stand = (ArmorStand) WORLD.getNearbyEntities(floor.getLocation(), 6, 6, 6).stream()
                .filter(e -> e instanceof ArmorStand).findFirst().get();
        assertEquals(sword, stand.getHelmet());
        // A second ARMOURSMITH sword only reports the cooldown while the field runs.
        held(p, Material.GOLD_SWORD, EnchantmentManager.ARMOURSMITH);
        click(p, Action.RIGHT_CLICK_BLOCK, floor);
        assertCooldown(p, "ARMOURSMITH");
        // After one tick, the player two blocks away has received 1000 packets and the one thirty
        // blocks away none.
        SERVER.tick(1);
        ProtocolManager pm = ProtocolLibrary.getProtocolManager();
        assertEquals(1000, pm.getSentPackets(near).size());
        assertTrue(pm.getSentPackets(far).isEmpty());
        assertEquals(Arrays.asList(3 / 255F, 173 / 255F, 252 / 255F, 1F),
                new ArrayList<>(pm.getSentPackets(near).get(0).fields("float").values()).subList(3, 7));
        // The first tick repairs the helmet from 50 to 44 and tells its wearer.
        assertEquals(44, near.getInventory().getHelmet().getDurability());
        assertEquals("Your armor was repaired slightly.", last(near));
        // The field runs 200 ticks. After 199 it has not ended. On the 200th the ended message is
        // sent once, the stand is removed and the sword is back in p's inventory.
        SERVER.tick(198);
        String ended = "§aARMOURSMITH enchantment has ended!";
        assertFalse(messages(p).contains(ended), "field still on");
        assertFalse(stand.isDead());
        SERVER.tick(1);
        assertEquals(1, Collections.frequency(messages(p), ended));
        assertTrue(stand.isDead());
        assertTrue(Arrays.asList(p.getInventory().getContents()).contains(sword));
        assertEquals(0, near.getInventory().getHelmet().getDurability());
        assertEquals(5000, pm.getSentPackets(near).size());
        // 200 + 4600 = 4800 ticks from activation to off cooldown.
        SERVER.tick(4600);
        assertEquals("ARMOURSMITH enchantment is off cooldown!", last(p));
    }

    @Test
    void grapplingHooksPullWithTheirOwnCooldowns() {
        Player p = player("ActHook", 1400, 64, 0), foe = player("ActHookFoe", 1405, 64, 0);
        held(p, Material.FISHING_ROD, EnchantmentManager.GRAPPLING_HOOK);
        FishHook hook = (FishHook) WORLD.spawnEntity(new Location(WORLD, 1403, 64, 0), EntityType.FISHING_HOOK);
        hook.setShooter(p);
        // With the hook landed 3 blocks along +x, the pull sets p's velocity to exactly (2, 0.5,
        // 0), and an immediate second pull hits the cooldown.
        call(new PlayerFishEvent(p, null, hook, State.IN_GROUND));
        assertEquals(new Vector(2, 0.5, 0), p.getVelocity());
        call(new PlayerFishEvent(p, null, hook, State.IN_GROUND));
        assertCooldown(p, "GRAPPLING_HOOK");
        SERVER.tick(200);
        assertEquals("GRAPPLING_HOOK enchantment is off cooldown!", last(p));

        held(p, Material.FISHING_ROD, EnchantmentManager.WRONG_GRAPPLING_HOOK);
        // A catch pulls nothing until the hook has first hit that entity. After that the caught
        // foe is pulled to (-1, 0, 0), and the next catch is refused.
        call(new PlayerFishEvent(p, foe, hook, State.CAUGHT_ENTITY));
        assertEquals(new Vector(), foe.getVelocity(), "no hook hit before");
        hit(hook, foe, 0);
        call(new PlayerFishEvent(p, foe, hook, State.CAUGHT_ENTITY));
        assertEquals(new Vector(-1, 0, 0), foe.getVelocity());
        hit(hook, foe, 0);
        call(new PlayerFishEvent(p, foe, hook, State.CAUGHT_ENTITY));
        assertCooldown(p, "WRONG_GRAPPLING_HOOK");
        held(p, Material.FISHING_ROD, EnchantmentManager.GRAPPLING_HOOK);
        // The other hook's cooldown does not block this one: the first pull goes through and only
        // the second reports a cooldown.
        call(new PlayerFishEvent(p, null, hook, State.IN_GROUND));
        call(new PlayerFishEvent(p, null, hook, State.IN_GROUND));
        assertCooldown(p, "GRAPPLING_HOOK");
        SERVER.tick(200);
        assertEquals("GRAPPLING_HOOK enchantment is off cooldown!", last(p));
    }

    @Test
    void snowballGunFiresCappedTaggedSnowballs() {
        Player p = player("ActSnow", 1500, 64, 0), foe = player("ActSnowFoe", 1505, 64, 0);
        held(p, Material.DIAMOND_HOE, EnchantmentManager.SNOWBALL_GUN);
        // The left click fires nothing; 50 right clicks fire, each costing one durability, and the
        // 51st is refused.
        click(p, Action.LEFT_CLICK_AIR, null);
        for (int i = 0; i < 51; i++) click(p, Action.RIGHT_CLICK_AIR, null);
        assertEquals("You already have 50 snowballs in the world! Unable to fire more until they land.", last(p));
        List<Snowball> shot = WORLD.getEntities().stream().filter(e -> e instanceof Snowball && ((Snowball) e).getShooter() == p)
                .map(e -> (Snowball) e).collect(Collectors.toList());
        assertEquals(50, shot.size());
        assertEquals(50, p.getItemInHand().getDurability());
        Snowball s = shot.get(0);
        assertTrue(s.hasMetadata("snowballgun"));
        assertEquals(1.5, s.getVelocity().length(), 1e-9);
        SEEN.clear();
        // The hit is cancelled but foe still ends at 17 health. One DorvezaSnowballGunEvent names
        // the shooter and the target.
        assertTrue(hit(s, foe, 3).isCancelled());
        assertEquals(17, foe.getHealth(), 1e-9);
        DorvezaSnowballGunEvent fired = (DorvezaSnowballGunEvent) SEEN.get(0);
        assertSame(p, fired.getShooter());
        assertSame(foe, fired.getHit());
        // With SNOWBALL_GUN_DAMAGE false the hit is cancelled with no damage and no new event.
        region("act-snow", 1505, 64, 0, DorvezaEnchantsPlugin.SNOWBALL_GUN_DAMAGE, false, null);
        assertTrue(hit(s, foe, 3).isCancelled());
        WGBukkit.getRegionManager(WORLD).removeRegion("act-snow");
        assertEquals(17, foe.getHealth(), 1e-9);
        assertEquals(1, SEEN.size());
        // After 400 ticks, snowballs still in flight are removed, and that resets the count of 50.
        SERVER.tick(400);
        assertTrue(shot.get(1).isDead(), "swept in flight");
        int sent = messages(p).size();
        p.getInventory().setItemInHand(enchanted(new ItemStack(Material.DIAMOND_HOE), EnchantmentManager.SNOWBALL_GUN, 1));
        p.getItemInHand().addUnsafeEnchantment(org.bukkit.enchantments.Enchantment.DURABILITY, 3);
        // 50 more shots with a fresh Unbreaking III hoe raise no cap message, and wear stays
        // strictly between 0 and 50.
        for (int i = 0; i < 50; i++) click(p, Action.RIGHT_CLICK_AIR, null);
        assertEquals(sent, messages(p).size(), "the sweep emptied the count");
        short worn = p.getItemInHand().getDurability();
        assertTrue(worn > 0 && worn < 50, "Unbreaking III: " + worn);
    }
}
