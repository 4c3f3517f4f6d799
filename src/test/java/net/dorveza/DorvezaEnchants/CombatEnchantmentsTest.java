/*
 * Checks each combat enchantment by firing the events a fight produces through Harness.call. These
 * are damage by entity, projectile launch, death, respawn, login and join. Each test gets a fresh
 * group of players away from the others. Many effects are chance-based, so until repeats an action
 * up to a bound and reports whether the expected change appeared. Loops whose check is always
 * false show that an effect never appears. Results are read from potion effects, health, food,
 * velocity, inventories, drops, dropped experience and chat messages.
 */
package net.dorveza.DorvezaEnchants;

import static net.dorveza.DorvezaEnchants.enchant.common.EnchantmentManager.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import net.dorveza.DorvezaEnchants.enchant.common.Enchantment;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.host.HostEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

/** The combat enchantments, each through the events the server fires for a fight. */
class CombatEnchantmentsTest {
    /**
     * n numbers player names across all tests so each name is unique; x is the last group's x
     * coordinate.
     */
    private static int n, x = 1000;

    /** Players of one test stand together, 1000 blocks from any other test's. */
    static Player[] players(int count) {
        // x starts at 1000, so the first group stands at x 2000, the next at 3000, and so on.
        x += 1000;
        Player[] p = new Player[count];
        // Members of one group stand one block apart along x, at y 64 and z 0.
        for (int i = 0; i < count; i++) p[i] = Harness.player("fighter" + n++, x + i, 64, 0);
        return p;
    }

    static ItemStack item(Material m, Enchantment e, int level) {
        return Harness.enchanted(new ItemStack(m), e, level);
    }

    static EntityDamageByEntityEvent hit(Entity a, Entity v, double damage) {
        // A melee ENTITY_ATTACK with the given damage, returned after every handler has run.
        return Harness.call(new EntityDamageByEntityEvent(a, v, DamageCause.ENTITY_ATTACK, damage));
    }

    /** Runs the action until the check holds, at most max times; whether it held. */
    static boolean until(int max, Runnable action, BooleanSupplier check) {
        // The action runs before each check, so the check sees its effect; with a check of () ->
        // false the loop just runs max times and returns false.
        for (int i = 0; i < max; i++) {
            action.run();
            if (check.getAsBoolean()) return true;
        }
        return false;
    }

    static PotionEffect effect(Player p, PotionEffectType t) {
        // First active effect of type t, or null if the player has none.
        return p.getActivePotionEffects().stream().filter(e -> e.getType().equals(t)).findFirst().orElse(null);
    }

    @Test
    void weaponHitsWitherSlowAndLeech() {
        Player[] p = players(2);
        p[0].setItemInHand(item(Material.DIAMOND_SWORD, WITHERING, 2));
        assertTrue(until(2000, () -> hit(p[0], p[1], 1), () -> p[1].hasPotionEffect(PotionEffectType.WITHER)));
        // Withering 2 gives Wither lasting 280 ticks.
        assertEquals(280, effect(p[1], PotionEffectType.WITHER).getDuration());
        p[0].setItemInHand(item(Material.IRON_AXE, ICEWIELD, 2));
        assertTrue(until(2000, () -> hit(p[0], p[1], 1), () -> p[1].hasPotionEffect(PotionEffectType.SLOW)));
        // Icewield 2 gives Slowness lasting 120 ticks.
        assertEquals(120, effect(p[1], PotionEffectType.SLOW).getDuration());
        // A stronger Slowness already there is kept.
        p[1].addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 400, 2), true);
        // 200 hits with a check that never holds give Icewield every chance to overwrite the
        // existing effect.
        until(200, () -> hit(p[0], p[1], 1), () -> false);
        assertEquals(400, effect(p[1], PotionEffectType.SLOW).getDuration());
        // Leech: at most 4 food, no more than the attacker can take below 20.
        p[0].setItemInHand(item(Material.STONE_AXE, LEECH, 1));
        // Each row gives the attacker's and victim's food before, then both after. In row one, 18
        // can rise only 2 to reach 20, so 7 drops to 5. In row two, the cap of 4 moves: 10 and 10
        // become 14 and 6. In row three, the victim has only 2, so 10 and 2 become 12 and 0.
        int[][] cases = {{18, 7, 20, 5}, {10, 10, 14, 6}, {10, 2, 12, 0}};
        for (int[] c : cases) {
            p[0].setFoodLevel(c[0]);
            p[1].setFoodLevel(c[1]);
            // Hits repeat until the attacker's food changes, then both amounts are compared.
            assertTrue(until(500, () -> hit(p[0], p[1], 1), () -> p[0].getFoodLevel() != c[0]));
            assertEquals(c[2], p[0].getFoodLevel());
            assertEquals(c[3], p[1].getFoodLevel());
        }
        // A mob hit or an unenchanted weapon does nothing.
        LivingEntity zombie = (LivingEntity) Harness.WORLD.spawnEntity(p[1].getLocation(), EntityType.ZOMBIE);
        p[0].setItemInHand(item(Material.DIAMOND_SWORD, WITHERING, 2));
        until(300, () -> hit(p[0], zombie, 1), () -> false);
        // The zombie is not a player, and 300 Withering hits leave it without Wither.
        assertFalse(zombie.hasPotionEffect(PotionEffectType.WITHER));
        Player[] q = players(2);
        q[0].setItemInHand(new ItemStack(Material.DIAMOND_SWORD));
        until(300, () -> hit(q[0], q[1], 1), () -> false);
        assertTrue(q[1].getActivePotionEffects().isEmpty());
    }

    @Test
    void victimArmourHalvesBouncesShieldsAndDashes() {
        Player[] p = players(2);
        p[1].getInventory().setHelmet(item(Material.IRON_HELMET, VOID_DAMAGE, 1));
        // The action is empty and each check fires a new hit; the victim's Void Damage helmet
        // turns 8 into 4 on some hit.
        assertTrue(until(200, () -> {}, () -> hit(p[0], p[1], 8).getDamage() == 4));
        // The attacker's own helmet does not count.
        assertFalse(until(100, () -> {}, () -> hit(p[1], p[0], 8).getDamage() != 8));
        p[1].getInventory().setChestplate(item(Material.IRON_CHESTPLATE, BOUNCY_PLATING, 1));
        // Bouncy Plating never hurts the attacker on 0-damage hits. A 5-damage hit eventually
        // does, leaving exactly 19.99.
        assertFalse(until(100, () -> hit(p[0], p[1], 0), () -> p[0].getHealth() < 20));
        assertTrue(until(200, () -> hit(p[0], p[1], 5), () -> p[0].getHealth() < 20));
        assertEquals(19.99, p[0].getHealth(), 1e-9);
        p[1].getInventory().setLeggings(item(Material.GOLD_LEGGINGS, SHIELDING, 1));
        p[1].setHealth(5);
        // Shielding gives no Absorption at health 5 in 100 hits, but does at health 4, lasting
        // 1200 ticks.
        assertFalse(until(100, () -> hit(p[0], p[1], 1), () -> p[1].hasPotionEffect(PotionEffectType.ABSORPTION)));
        p[1].setHealth(4);
        assertTrue(until(100, () -> hit(p[0], p[1], 1), () -> p[1].hasPotionEffect(PotionEffectType.ABSORPTION)));
        assertEquals(1200, effect(p[1], PotionEffectType.ABSORPTION).getDuration());
        p[1].getInventory().setBoots(item(Material.LEATHER_BOOTS, LASTDASH, 1));
        p[1].setHealth(5);
        // Lastdash gives no Speed at health 5. At health 3 one hit gives Speed amplifier 1 for 100
        // ticks, and a stronger Speed already present stays.
        hit(p[0], p[1], 1);
        assertFalse(p[1].hasPotionEffect(PotionEffectType.SPEED));
        p[1].setHealth(3);
        hit(p[0], p[1], 1);
        assertEquals(1, effect(p[1], PotionEffectType.SPEED).getAmplifier());
        assertEquals(100, effect(p[1], PotionEffectType.SPEED).getDuration());
        p[1].addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 600, 2), true);
        hit(p[0], p[1], 1);
        assertEquals(600, effect(p[1], PotionEffectType.SPEED).getDuration());
    }

    @Test
    void misplaceSwapsTheVictimsHeldItemWithAHotbarSlot() {
        Player[] p = players(2);
        p[0].getInventory().setChestplate(item(Material.DIAMOND_CHESTPLATE, MISPLACE, 1));
        Material[] bar = {Material.DIRT, Material.STONE, Material.SAND, Material.DIAMOND_SWORD, Material.BOW,
                Material.ARROW, Material.APPLE, Material.BREAD, Material.COAL};
        // Nine different materials in the hot bar, so the held item's type tells which slot it
        // came from.
        for (int i = 0; i < 9; i++) p[1].getInventory().setItem(i, new ItemStack(bar[i]));
        p[1].getInventory().setHeldItemSlot(3);
        // Misplace sits on the attacker's chestplate; hits repeat until the victim no longer holds
        // the sword.
        assertTrue(until(5000, () -> hit(p[0], p[1], 1), () -> p[1].getItemInHand().getType() != Material.DIAMOND_SWORD));
        int from = Arrays.asList(bar).indexOf(p[1].getItemInHand().getType());
        // A swap: the sword now sits in the slot the newly held item came from.
        assertEquals(Material.DIAMOND_SWORD, p[1].getInventory().getItem(from).getType());
        assertEquals("Your foe's items were misplaced!", Harness.last(p[0]));
    }

    @Test
    void warriorSplashesPlayersNearTheAttacker() {
        Player[] p = players(4);
        // p[3] moves 10 blocks along z, while p[2] stays 2 blocks from p[0] along x.
        p[3].teleport(p[0].getLocation().add(0, 0, 10));
        p[0].setItemInHand(new ItemStack(Material.DIAMOND_SWORD));
        hit(p[0], p[1], 10);
        // With a plain sword, the nearby player is not hurt.
        assertEquals(20, p[2].getHealth());
        p[0].setItemInHand(item(Material.DIAMOND_SWORD, WARRIOR, 1));
        // With Warrior, p[2] near the attacker loses 5 of 20, half the hit of 10. The attacker,
        // the victim and p[3] 10 blocks off stay at 20.
        hit(p[0], p[1], 10);
        assertEquals(20, p[0].getHealth());
        assertEquals(20, p[1].getHealth());
        assertEquals(15, p[2].getHealth());
        assertEquals(20, p[3].getHealth());
        // A hit a protection rule cancelled splashes nobody.
        EntityDamageByEntityEvent cancelled = new EntityDamageByEntityEvent(p[0], p[1], DamageCause.ENTITY_ATTACK, 10);
        cancelled.setCancelled(true);
        Harness.call(cancelled);
        assertEquals(15, p[2].getHealth());
    }

    @Test
    void tinkerousTouchRepairsArmourATickAfterAFallingCrit() {
        Player[] p = players(2);
        p[0].setItemInHand(item(Material.IRON_SWORD, TINKEROUS_TOUCH, 1));
        ItemStack helmet = new ItemStack(Material.IRON_HELMET), boots = new ItemStack(Material.IRON_BOOTS);
        helmet.setDurability((short) 10);
        boots.setDurability((short) 3);
        p[0].getInventory().setHelmet(helmet);
        p[0].getInventory().setBoots(boots);
        // Not falling, or the hit cancelled after it: no repair.
        until(100, () -> { hit(p[0], p[1], 1); Harness.SERVER.tick(1); }, () -> false);
        p[0].setFallDistance(2);
        // With fall distance 2, each hit is cancelled after its handlers ran but before the tick,
        // and the helmet stays at 10.
        until(100, () -> { hit(p[0], p[1], 1).setCancelled(true); Harness.SERVER.tick(1); }, () -> false);
        assertEquals(10, p[0].getInventory().getHelmet().getDurability());
        assertTrue(until(300, () -> { hit(p[0], p[1], 1); Harness.SERVER.tick(1); },
                () -> p[0].getInventory().getHelmet().getDurability() != 10));
        // 4 points are repaired: helmet damage 10 becomes 6, and boots damage 3 becomes 0, not
        // below it.
        assertEquals(6, p[0].getInventory().getHelmet().getDurability());
        assertEquals(0, p[0].getInventory().getBoots().getDurability());
    }

    static Arrow shoot(Player shooter) {
        // The arrow starts at the shooter's eye, flies +z at speed 3 and is critical, and only
        // then does the launch event reach the handlers.
        Arrow a = (Arrow) Harness.WORLD.spawnEntity(shooter.getEyeLocation(), EntityType.ARROW);
        a.setShooter(shooter);
        a.setVelocity(new Vector(0, 0, 3));
        a.setCritical(true);
        Harness.call(new ProjectileLaunchEvent(a));
        return a;
    }

    static List<Arrow> arrows(Player shooter) {
        // All arrows in the world whose shooter is this exact player object.
        return Harness.WORLD.getEntities().stream().filter(e -> e instanceof Arrow && ((Arrow) e).getShooter() == shooter)
                .map(e -> (Arrow) e).collect(Collectors.toList());
    }

    @Test
    void cupidsTouchPullsTheHitPlayerTowardTheShooter() {
        Player[] p = players(2);
        p[1].teleport(p[0].getLocation().add(10, 0, 0));
        p[0].setItemInHand(new ItemStack(Material.BOW));
        // 100 plain-bow hits, 3 ticks apart, leave the victim's velocity at zero.
        for (int i = 0; i < 100; i++) {
            Harness.call(new EntityDamageByEntityEvent(shoot(p[0]), p[1], DamageCause.PROJECTILE, 5));
            Harness.SERVER.tick(3);
        }
        assertEquals(new Vector(), p[1].getVelocity());
        p[0].setItemInHand(item(Material.BOW, PULL, 1));
        assertTrue(until(300, () -> {
            Harness.call(new EntityDamageByEntityEvent(shoot(p[0]), p[1], DamageCause.PROJECTILE, 5));
            Harness.SERVER.tick(3);
        }, () -> p[1].getVelocity().length() > 0));
        // The victim is 10 blocks along +x, and the pull points back toward the shooter: (-1, 0.5,
        // 0).
        assertEquals(new Vector(-1, 0.5, 0), p[1].getVelocity());
        // Arrows from a plain bow shot after a Cupid's Touch one pull nobody.
        p[1].setVelocity(new Vector());
        // This arrow is launched from the Cupid's Touch bow but never hits, and pulled then fires
        // only plain-bow arrows.
        shoot(p[0]);
        p[0].setItemInHand(new ItemStack(Material.BOW));
        assertFalse(pulled(p[0], p[1], 100));
    }

    /** Whether arrows of the shooter, up to n hits, pull the victim. */
    static boolean pulled(Player a, Player v, int n) {
        // Each round fires, hits and waits 3 ticks; the loop stops at the first nonzero velocity.
        return until(n, () -> {
            Harness.call(new EntityDamageByEntityEvent(shoot(a), v, DamageCause.PROJECTILE, 5));
            Harness.SERVER.tick(3);
        }, () -> v.getVelocity().length() > 0);
    }

    @Test
    void volleyTurnsOneArrowIntoThreeFromTheMainHandBow() {
        Player[] p = players(1);
        // Volley on the off-hand bow alone: the launched arrow stays alive.
        p[0].getInventory().setItemInOffHand(item(Material.BOW, VOLLEY, 1));
        Arrow plain = shoot(p[0]);
        assertFalse(plain.isDead());
        plain.remove();
        p[0].setItemInHand(item(Material.STICK, VOLLEY, 1));
        // Copies made from this stick shot would stay in the world and push the later count past
        // 3.
        shoot(p[0]).remove();
        ItemStack bow = item(Material.BOW, VOLLEY, 1);
        // Flame is added so the copies can be checked for fire ticks.
        bow.addEnchantment(org.bukkit.enchantments.Enchantment.ARROW_FIRE, 1);
        p[0].setItemInHand(bow);
        Arrow a = shoot(p[0]);
        // The launched arrow is removed, and exactly three copies remain.
        assertTrue(a.isDead());
        List<Arrow> copies = arrows(p[0]);
        assertEquals(3, copies.size());
        for (Arrow c : copies) {
            assertEquals(a.getVelocity(), c.getVelocity());
            assertTrue(c.isCritical());
            assertEquals(Integer.MAX_VALUE, c.getFireTicks());
            // 2 times the square root of 3 is the corner distance of a cube of side 2, so each
            // copy is at most 2 blocks off on every axis.
            assertTrue(c.getLocation().distance(a.getLocation()) <= 2 * Math.sqrt(3));
        }
    }

    static PlayerDeathEvent die(Player victim, Player killer) {
        ((HostEntity) victim).setKiller(killer);
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack i : victim.getInventory().getContents()) if (i != null) drops.add(i);
        for (ItemStack i : victim.getInventory().getArmorContents()) if (i.getType() != Material.AIR) drops.add(i);
        return Harness.call(new PlayerDeathEvent(victim, drops, 0));
    }

    static void respawn(Player p) {
        // Clears the inventory before the respawn event, so anything present afterwards was put
        // back by a handler.
        p.getInventory().clear();
        Harness.call(new PlayerRespawnEvent(p, p.getLocation()));
    }

    @Test
    void shackleItemsComeBackOnRespawnOrLogin() {
        Player[] p = players(2);
        ItemStack sword = item(Material.DIAMOND_SWORD, SHACKLE, 1), chest = item(Material.IRON_CHESTPLATE, SHACKLE, 1);
        p[1].getInventory().setItem(4, sword);
        p[1].getInventory().setItem(5, new ItemStack(Material.DIRT));
        p[1].getInventory().setChestplate(chest);
        PlayerDeathEvent death = die(p[1], p[0]);
        // Only the dirt drops; both Shackle items are held back.
        assertEquals(Arrays.asList(new ItemStack(Material.DIRT)), death.getDrops());
        respawn(p[1]);
        assertEquals(sword, p[1].getInventory().getItem(4));
        // The dirt was dropped, so slot 5 stays empty.
        assertNull(p[1].getInventory().getItem(5));
        assertEquals(chest, p[1].getInventory().getChestplate());
        die(p[1], null);
        // Death with no killer, then quit, clear and rejoin: the join puts both Shackle items
        // back.
        Harness.SERVER.quit(p[1]);
        p[1].getInventory().clear();
        Harness.SERVER.join(p[1]);
        assertEquals(sword, p[1].getInventory().getItem(4));
        assertEquals(chest, p[1].getInventory().getChestplate());
        // The stored player data, loaded after login, replaces what login set.
        die(p[1], null);
        Harness.call(new PlayerLoginEvent(p[1]));
        p[1].getInventory().clear();
        Harness.call(new PlayerJoinEvent(p[1], null));
        assertEquals(sword, p[1].getInventory().getItem(4));
    }

    @Test
    void seizeKillDropsShackleItemsStrippedWithBothMessages() {
        Player[] p = players(2);
        p[0].setItemInHand(item(Material.GOLD_AXE, SEIZE, 1));
        for (Material m : new Material[]{Material.DIAMOND_SWORD, Material.IRON_CHESTPLATE}) {
            ItemStack shackled = item(m, SHACKLE, 1);
            List<PlayerDeathEvent> death = new ArrayList<>();
            // Deaths repeat until the victim got exactly one message and it names m, meaning Seize
            // took m.
            assertTrue(until(200, () -> {
                respawn(p[1]);
                p[1].getInventory().setItem(0, item(Material.DIAMOND_SWORD, SHACKLE, 1));
                p[1].getInventory().setChestplate(item(Material.IRON_CHESTPLATE, SHACKLE, 1));
                Harness.messages(p[1]).clear();
                // The newest death event is kept at index 0.
                death.add(0, die(p[1], p[0]));
            }, () -> Harness.messages(p[1]).size() == 1 && Harness.last(p[1]).contains(m.name())));
            assertEquals("Your Seize enchantment stole " + m + " off your foe!", Harness.last(p[0]));
            assertEquals("Your " + m + " was stolen by your foe's Seize enchantment!", Harness.last(p[1]));
            assertFalse(death.get(0).getDrops().contains(shackled), m.name());
            // The last Item entity within 1 block of the victim is the stolen one, and it has lost
            // Shackle.
            Item dropped = (Item) Harness.WORLD.getNearbyEntities(p[1].getLocation(), 1, 1, 1).stream()
                    .filter(e -> e instanceof Item).reduce((a, b) -> b).get();
            assertEquals(m, dropped.getItemStack().getType());
            assertEquals(0, getInstance().getEnchantmentLevel(dropped.getItemStack(), SHACKLE));
            // Only the Shackle item not seized comes back.
            respawn(p[1]);
            // Whichever piece was seized is missing after respawn, and the other is back.
            assertEquals(m == Material.DIAMOND_SWORD, p[1].getInventory().getItem(0) == null);
            assertEquals(m == Material.IRON_CHESTPLATE, p[1].getInventory().getChestplate() == null);
        }
        // Of two equal stacks only the seized one leaves; the other comes back.
        ItemStack pearls = item(Material.ENDER_PEARL, SHACKLE, 1);
        pearls.setAmount(16);
        List<PlayerDeathEvent> death = new ArrayList<>();
        assertTrue(until(200, () -> {
            respawn(p[1]);
            p[1].getInventory().setItem(0, pearls);
            // The same Shackle stack of 16 pearls goes into slots 0 and 1.
            p[1].getInventory().setItem(1, pearls);
            Harness.messages(p[1]).clear();
            death.add(0, die(p[1], p[0]));
        }, () -> Harness.messages(p[1]).size() == 1));
        assertFalse(death.get(0).getDrops().contains(pearls));
        respawn(p[1]);
        // Exactly one stack equal to the pearls is back.
        assertEquals(1, Arrays.stream(p[1].getInventory().getContents()).filter(pearls::equals).count());
    }

    @Test
    void killsGiveAbsorptionAndMobExperience() {
        Player[] p = players(2);
        p[0].setItemInHand(item(Material.STONE_SWORD, KILLABSORPTION, 1));
        die(p[1], null);
        // A death with no killer gives nobody Absorption.
        assertFalse(p[0].hasPotionEffect(PotionEffectType.ABSORPTION));
        die(p[1], p[0]);
        // A kill with Kill Absorption gives Absorption for 200 ticks.
        assertEquals(200, effect(p[0], PotionEffectType.ABSORPTION).getDuration());
        // A golden apple's longer Absorption is kept.
        p[0].addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, 2400, 1), true);
        die(p[1], p[0]);
        assertEquals(2400, effect(p[0], PotionEffectType.ABSORPTION).getDuration());
        p[0].setItemInHand(item(Material.DIAMOND_SWORD, EXPERIENCED, 3));
        LivingEntity mob = (LivingEntity) Harness.WORLD.spawnEntity(p[0].getLocation(), EntityType.SKELETON);
        // With no killer set, the skeleton's experience stays 5.
        assertEquals(5, Harness.call(new EntityDeathEvent(mob, new ArrayList<>(), 5)).getDroppedExp());
        ((HostEntity) mob).setKiller(p[0]);
        // Killed by a holder of Experienced 3, the same 5 becomes 20.
        assertEquals(20, Harness.call(new EntityDeathEvent(mob, new ArrayList<>(), 5)).getDroppedExp());
        // A player's death keeps its 7 experience.
        assertEquals(7, Harness.call(new PlayerDeathEvent(p[1], new ArrayList<>(), 7)).getDroppedExp());
    }
}
