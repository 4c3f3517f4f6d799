/*
 * Drives the plug-in's mining, farming, armour and weapon enchantments through the harness. Each
 * test enchants stacks, places blocks in the shared world and fires break, move, death, damage,
 * explode and food events, then checks blocks, inventories, drops, potion effects and the world's
 * explosion log. Each test works in its own area (x and z near 100, 200 and so on up to 900) with
 * its own player, so the tests do not step on each other's blocks or inventories. Chance-based
 * effects are retried with until() up to a fixed limit: success must come within that many tries,
 * and a false result means it never happened in any of them. Single-column regions, either with
 * the deny flag or without the player, are added and removed to show where enchantments hold back.
 */
package net.dorveza.DorvezaEnchants.mining;

import static net.dorveza.DorvezaEnchants.Harness.*;
import static net.dorveza.DorvezaEnchants.enchant.common.EnchantmentManager.*;
import static org.bukkit.Material.*;
import static org.junit.jupiter.api.Assertions.*;

import com.sk89q.worldedit.BlockVector;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;
import java.util.*;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import net.dorveza.DorvezaCore.itemfilter.ItemFilterManager;
import net.dorveza.DorvezaEnchants.DorvezaEnchantsPlugin;
import net.dorveza.DorvezaEnchants.enchant.common.Enchantment;
import net.dorveza.skycadeworldguardapi.ProtectedRegion;
import net.dorveza.skycadeworldguardapi.WorldGuardAPI;
import org.bukkit.*;
import org.bukkit.block.Block;
import org.bukkit.entity.*;
import org.bukkit.event.block.*;
import org.bukkit.event.entity.*;
import org.bukkit.event.player.*;
import org.bukkit.host.*;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.*;
import org.junit.jupiter.api.Test;

/** Mining, farming and movement enchantments, through the plug-in as enabled on the host. */
class MiningJobsTest {

    static ItemStack item(Material m, Enchantment e, int level) {
        return enchanted(new ItemStack(m), e, level);
    }

    static Location at(double x, double y, double z) {
        return new Location(WORLD, x, y, z);
    }

    /**
     * The returned Block is read again later, and the until() checks rely on it showing the
     * current block at that spot.
     */
    static Block set(int x, int y, int z, Material m, int data) {
        return WORLD.setBlock(x, y, z, m, data);
    }

    /** A region of the column (x, z): with the deny flag, or else with no members. */
    static String region(String id, int x, int z, boolean deny) {
        // Builds a v1_12 adapter region directly, a single column from y 0 to 255 at (x, z).
        ProtectedRegion r = new net.dorveza.skycadeworldguardapi.v1_12.ProtectedRegion(
                new ProtectedCuboidRegion(id, new BlockVector(x, 0, z), new BlockVector(x, 255, z)));
        if (deny) r.setFlag(DorvezaEnchantsPlugin.ENCHANTS_EDIT_DENY, true);
        WorldGuardAPI.getRegionManager(WORLD).addRegion(r);
        return id;
    }

    static void unregion(String... ids) {
        for (String id : ids) WorldGuardAPI.getRegionManager(WORLD).removeRegion(id);
    }

    /** Runs the step until the check holds, at most n times. */
    static boolean until(int n, Runnable step, BooleanSupplier check) {
        // The check runs after each step, so a success on the last try still counts; with n at 0
        // nothing runs and the result is false.
        for (int i = 0; i < n; i++) {
            step.run();
            if (check.getAsBoolean()) return true;
        }
        return false;
    }

    static BlockBreakEvent brk(Block b, Player p) {
        return call(new BlockBreakEvent(b, p));
    }

    static int count(Player p, Material m) {
        // Sums the amounts over every stack of the material and skips null slots.
        return Arrays.stream(p.getInventory().getContents()).filter(i -> i != null && i.getType() == m).mapToInt(i -> i.getAmount()).sum();
    }

    static int dropped(Location l, Material m) {
        // Counts item entities within one block of l in each direction, so drops must land near l
        // to be seen.
        return WORLD.getNearbyEntities(l, 1, 1, 1).stream().filter(e -> e instanceof Item && ((Item) e).getItemStack().getType() == m)
                .mapToInt(e -> ((Item) e).getItemStack().getAmount()).sum();
    }

    @Test
    void minersLuck() {
        Player p = player("MlA", 100.5, 65, 100.5);
        p.setItemInHand(item(DIAMOND_PICKAXE, MINERS_LUCK, 1));
        Block ore = set(100, 64, 102, EMERALD_ORE, 0);
        // Each attempt places the ore again. The loop stops at the first break that leaves air,
        // and by then exactly one emerald block must have been gained, from the EMERALD_ORE to
        // EMERALD_BLOCK row the harness puts in the items table.
        Runnable mine = () -> brk(set(100, 64, 102, EMERALD_ORE, 0), p);
        assertTrue(until(400, mine, () -> ore.getType() == AIR));
        assertEquals(1, count(p, EMERALD_BLOCK));
        // Filtered: at the feet instead.
        ItemFilterManager.getInstance().getFiltered(p.getUniqueId()).put(EMERALD_BLOCK, (short) 0);
        assertTrue(until(400, mine, () -> ore.getType() == AIR));
        assertEquals(1, count(p, EMERALD_BLOCK));
        assertEquals(1, dropped(p.getLocation(), EMERALD_BLOCK));
        // Left alone: unmapped blocks, a deny-flag region, a region without the player.
        String a = region("mlDeny", 101, 102, true), b = region("mlOther", 102, 102, false);
        WorldGuardAPI.getRegionManager(WORLD).getRegion(a).getMembers().addPlayer(p.getUniqueId());
        Block s = set(99, 64, 102, STONE, 0), d = set(101, 64, 102, EMERALD_ORE, 0), o = set(102, 64, 102, EMERALD_ORE, 0);
        // After 300 rounds the stone must still be stone and the two ores must still match. p is a
        // member of mlDeny, so the flag alone holds that ore back, while mlOther lacks p.
        assertFalse(until(300, () -> { brk(s, p); brk(d, p); brk(o, p); }, () -> s.getType() != STONE || d.getType() != o.getType()));
        unregion(a, b);
        // Without the enchantment nothing happens.
        p.setItemInHand(new ItemStack(DIAMOND_PICKAXE));
        // d is still emerald ore from above, so the bare pickaxe never clearing it shows the
        // effect needs the enchantment.
        assertFalse(until(200, () -> brk(d, p), () -> d.getType() == AIR));
    }

    @Test
    void trench() {
        Player p = player("TrA", 200.5, 65, 200.5);
        p.setItemInHand(item(DIAMOND_SPADE, TRENCH, 1));
        // Fills a 7x7 of dirt two blocks deep around the column, then puts bedrock at
        // (201,64,200).
        for (int x = -3; x <= 3; x++) for (int z = -3; z <= 3; z++) for (int y = 64; y < 66; y++) set(200 + x, y, 200 + z, DIRT, 0);
        set(201, 64, 200, BEDROCK, 0);
        String a = region("trDeny", 199, 200, true), b = region("trOther", 200, 201, false);
        brk(WORLD.getBlockAt(200, 64, 200), p);
        unregion(a, b);
        for (int x = -3; x <= 3; x++) for (int z = -3; z <= 3; z++) {
            // In the 5x5 at y 64, four cells stay: the broken centre itself, the deny cell at x
            // -1, the bedrock at x +1, and trOther's cell at z +1. That leaves 25 - 4 = 21 dirt in
            // the inventory, and y 65 is untouched.
            boolean inside = Math.abs(x) <= 2 && Math.abs(z) <= 2 && (z != 0 || Math.abs(x) > 1) && !(x == 0 && z == 1);
            assertEquals(inside, WORLD.getBlockAt(200 + x, 64, 200 + z).getType() == AIR, x + "," + z);
            assertEquals(DIRT, WORLD.getBlockAt(200 + x, 65, 200 + z).getType());
        }
        assertEquals(BEDROCK, WORLD.getBlockAt(201, 64, 200).getType());
        assertEquals(21, count(p, DIRT));
    }

    @Test
    void explosive() {
        Player p = player("ExA", 300.5, 65, 300.5);
        p.setItemInHand(item(DIAMOND_PICKAXE, EXPLOSIVE, 2));
        // Another player's pending explosion in another world, met first (ExQ sorts before ExA), is passed over.
        HostWorld w = SERVER.createWorld("exw");
        Player q = player("ExQ", 0, 65, 0);
        q.teleport(new Location(w, 0, 65, 0));
        q.setItemInHand(p.getItemInHand());
        // Breaks are repeated in exw until that world logs an explosion, so q's explosion already
        // exists before p tries.
        assertTrue(until(400, () -> brk(w.getBlockAt(0, 64, 0), q), () -> !w.getExplosions().isEmpty()));
        int before = WORLD.getExplosions().size();
        assertTrue(until(400, () -> brk(set(300, 64, 300, STONE, 0), p), () -> WORLD.getExplosions().size() > before));
        HostWorld.Played boom = WORLD.getExplosions().get(before);
        // Level 2 records an explosion of value 5 at the broken block.
        assertEquals(5f, boom.value);
        assertEquals(at(300, 64, 300), boom.location);
        // p takes no block-explosion damage, while fall damage still goes through.
        assertTrue(call(new EntityDamageEvent(p, EntityDamageEvent.DamageCause.BLOCK_EXPLOSION, 4)).isCancelled());
        assertFalse(call(new EntityDamageEvent(p, EntityDamageEvent.DamageCause.FALL, 4)).isCancelled());
        // A break another plug-in cancels keeps the block out of the explosion.
        Block kept = set(301, 65, 300, COAL_ORE, 0);
        SERVER.getPluginManager().registerEvents(new org.bukkit.event.Listener() {
            @org.bukkit.event.EventHandler
            public void on(BlockBreakEvent e) { if (e.getBlock().equals(kept)) e.setCancelled(true); }
        }, PLUGIN);
        List<Block> hit = new ArrayList<>(Arrays.asList(set(300, 63, 300, COAL_ORE, 0), set(302, 64, 300, COAL_ORE, 0),
                set(300, 62, 300, BEDROCK, 0), set(306, 64, 300, COAL_ORE, 0), kept));
        // The plug-in cancels the server's explosion. The two coal ores become air, the bedrock
        // and the ore at x 306 stay, and kept is dropped from the list after the other listener
        // cancels its break. Two coal reach p.
        assertTrue(call(new BlockExplodeEvent(WORLD.getBlockAt(300, 64, 300), hit, 1f)).isCancelled());
        assertEquals("[AIR, AIR, BEDROCK, COAL_ORE]", hit.stream().map(Block::getType).collect(Collectors.toList()).toString());
        assertEquals(2, count(p, COAL));
        // The explosion was used up: a later one is left to the server.
        assertFalse(call(new BlockExplodeEvent(hit.get(3), new ArrayList<>(Collections.singletonList(hit.get(3))), 1f)).isCancelled());
        assertEquals(COAL_ORE, hit.get(3).getType());
    }

    @Test
    void swindlerSellsDrops() {
        // SOLD collects the amount of each sale. Prices set here are cleared in finally so they
        // cannot reach other tests.
        List<Double> sold = SwindlerV112Test.SOLD;
        try {
            Player p = player("SwA", 400.5, 65, 400.5);
            assertEquals("PacketPlayOutChat{type=2,text=§aSwindler automatically sold $2.5 of items for you!}", SwindlerV112Test.swindle(p));
            // A mob: each priced stack sold at its unit price times its amount, the mob removed, nothing dropped.
            p.setItemInHand(item(GOLD_SWORD, SWINDLER, 1));
            SwindlerV112Test.price("ROTTEN_FLESH", 1.25);
            sold.clear();
            Entity[] z = new Entity[1];
            EntityDeathEvent[] d = new EntityDeathEvent[1];
            // Zombies killed by p are spawned, up to 800, until one is removed. The flesh stacks
            // sell as 2 × 1.25 = 2.5 and 1 × 1.25 = 1.25, and the bone is not sold.
            assertTrue(until(800, () -> {
                z[0] = WORLD.spawnEntity(at(401, 65, 401), EntityType.ZOMBIE);
                ((HostEntity) z[0]).setKiller(p);
                d[0] = call(new EntityDeathEvent((LivingEntity) z[0], new ArrayList<>(Arrays.asList(new ItemStack(ROTTEN_FLESH, 2),
                        new ItemStack(BONE), new ItemStack(ROTTEN_FLESH))), 0));
            }, () -> z[0].isDead()));
            assertEquals(Arrays.asList(2.5, 1.25), sold);
            // 6.25 is the 2.5 from the first swindle plus the 2.5 and 1.25 from the zombie.
            assertEquals(6.25, ((net.milkbowl.vault.Vault) SERVER.getPluginManager().getPlugin("Vault")).getEconomy().getBalance(p));
            assertEquals(Collections.emptyList(), d[0].getDrops());
            // Never sold: unpriced drops, drops in a deny-flag region.
            String a = region("swDeny", 400, 405, true);
            Block cobble = set(400, 64, 405, COBBLESTONE, 0), dirt = set(400, 64, 404, DIRT, 0);
            p.setItemInHand(item(DIAMOND_SPADE, SWINDLER, 1));
            // The cobblestone is in swDeny's column and the dirt is just outside it; neither block
            // is cleared in 300 rounds.
            assertFalse(until(300, () -> { brk(cobble, p); brk(dirt, p); }, () -> cobble.getType() == AIR || dirt.getType() == AIR));
            unregion(a);
        } finally {
            SwindlerV112Test.price("ROTTEN_FLESH", null);
            SwindlerV112Test.price("COBBLESTONE", null);
        }
    }

    @Test
    void cropSorter() {
        Player p = player("CsA", 500.5, 65, 500.5);
        p.setItemInHand(item(IRON_HOE, CROP_SORTER, 1));
        // Builds a column of cane from y 64 to 66 with dirt on top at 67.
        for (int y = 67; y > 63; y--) set(500, y, 502, y == 67 ? DIRT : SUGAR_CANE_BLOCK, 0);
        // Breaking the bottom cane is cancelled, and all three canes go to the inventory while the
        // dirt above stays.
        assertTrue(brk(WORLD.getBlockAt(500, 64, 502), p).isCancelled());
        assertEquals(3, count(p, SUGAR_CANE));
        assertEquals(AIR, WORLD.getBlockAt(500, 66, 502).getType());
        assertEquals(DIRT, WORLD.getBlockAt(500, 67, 502).getType());
        // Not a crop: the break goes on as usual.
        assertFalse(brk(set(500, 64, 503, DIRT, 0), p).isCancelled());
        // Grown carrot, nether wart, melon: sorted.
        brk(set(500, 64, 506, CARROT, 7), p);
        // The same spot holds a ripe carrot (data 7), then nether wart at data 3, then a melon;
        // the test expects 2 carrots, 2 warts and 3 melon slices.
        brk(set(500, 64, 506, NETHER_WARTS, 3), p);
        brk(set(500, 64, 506, MELON_BLOCK, 0), p);
        assertEquals(Arrays.asList(2, 2, 3), Arrays.asList(count(p, CARROT_ITEM), count(p, NETHER_STALK), count(p, MELON)));
        // A full inventory: at the feet.
        for (int i = 1; i < 36; i++) p.getInventory().setItem(i, new ItemStack(DIRT, 64));
        set(500, 65, 505, CACTUS, 0);
        brk(set(500, 64, 505, CACTUS, 0), p);
        assertEquals(2, dropped(p.getLocation(), CACTUS));
        // Harvester's Luck on the same hoe: its other types added to a crop's drops, none to cane.
        p.getInventory().clear();
        p.setItemInHand(enchanted(item(IRON_HOE, CROP_SORTER, 1), HARVESTERS_LUCK, 1));
        brk(set(500, 64, 504, CROPS, 7), p);
        set(500, 65, 507, SUGAR_CANE_BLOCK, 0);
        brk(set(500, 64, 507, SUGAR_CANE_BLOCK, 0), p);
        // With both enchantments, the ripe wheat gives 1 wheat and 1 seeds, plus 1 carrot and 1
        // potato. The two-high cane gives only 2 cane.
        assertEquals(Arrays.asList(1, 1, 1, 1, 2), Arrays.asList(count(p, WHEAT), count(p, CARROT_ITEM), count(p, POTATO_ITEM), count(p, SEEDS), count(p, SUGAR_CANE)));
    }

    @Test
    void greenThumbAndHarvestersLuck() {
        Player p = player("GtA", 600.5, 65, 600.5);
        p.setItemInHand(item(STONE_HOE, GREEN_THUMB, 1));
        Block crop = WORLD.getBlockAt(600, 64, 602);
        // Level 0: no chance.
        assertFalse(until(100, () -> { brk(set(600, 64, 602, CROPS, 7), p); crop.setType(AIR); SERVER.tick(5); },
                () -> crop.getType() != AIR));
        p.setLevel(100);
        // At level 100, a crop seen after four ticks fails the test as too early; the potato must
        // come back on the fifth tick, at data 0.
        assertTrue(until(60, () -> { brk(set(600, 64, 602, POTATO, 7), p); crop.setType(AIR); SERVER.tick(4); },
                () -> { boolean early = crop.getType() != AIR; SERVER.tick(1); assertFalse(early); return crop.getType() == POTATO; }));
        assertEquals(0, crop.getData());
        assertEquals("Your crop was automatically replanted!", last(p));
        assertTrue(until(60, () -> { brk(set(600, 64, 602, NETHER_WARTS, 3), p); crop.setType(AIR); SERVER.tick(5); }, () -> crop.getType() == NETHER_WARTS));
        // Harvester's Luck: a wheat, carrot and potato at crops, now and then.
        p.setItemInHand(item(STONE_HOE, HARVESTERS_LUCK, 1));
        Location l = at(600, 64, 606);
        // A melon never yields wheat in 200 breaks.
        assertFalse(until(200, () -> brk(set(600, 64, 606, MELON_BLOCK, 0), p), () -> dropped(l, WHEAT) > 0));
        // Only a ripe crop: breaking just-planted wheat gives nothing.
        assertFalse(until(200, () -> brk(set(600, 64, 606, CROPS, 0), p), () -> dropped(l, WHEAT) > 0));
        // A ripe carrot gives wheat at the block, along with one carrot and one potato.
        assertTrue(until(200, () -> brk(set(600, 64, 606, CARROT, 7), p), () -> dropped(l, WHEAT) > 0));
        assertEquals(Arrays.asList(1, 1), Arrays.asList(dropped(l, CARROT_ITEM), dropped(l, POTATO_ITEM)));
    }

    @Test
    void bonesTouchAndFrostwalker() throws InterruptedException {
        Player p = player("BtA", 700.5, 64, 700.5);
        p.getInventory().setBoots(item(LEATHER_BOOTS, BONESTOUCH, 1));
        Block wheat = set(700, 65, 700, CROPS, 0), ripe = set(701, 65, 700, CARROT, 7);
        Location from = at(699.5, 64, 700.5), to = p.getLocation();
        // Moves of 0.2 within the same block never grow the wheat. A move from the next block onto
        // it raises the data by one.
        assertFalse(until(100, () -> call(new PlayerMoveEvent(p, to, to.clone().add(0.2, 0, 0))), () -> wheat.getData() != 0));
        assertTrue(until(100, () -> call(new PlayerMoveEvent(p, from, to)), () -> wheat.getData() == 1));
        // A ripe crop stays ripe; a crop in a deny-flag region is left alone.
        String a = region("btDeny", 702, 700, true);
        Block denied = set(702, 65, 700, CROPS, 0);
        // p steps onto x 701 and 702 a hundred times; the ripe carrot keeps data 7 and the crop in
        // btDeny keeps data 0.
        assertFalse(until(100, () -> { for (int x = 701; x < 703; x++) { p.teleport(at(x + .5, 64, 700.5)); call(new PlayerMoveEvent(p, to, p.getLocation())); } },
                () -> ripe.getData() != 7 || denied.getData() != 0));
        unregion(a);
        // Frostwalker: the 3x3 of water underfoot freezes, but for a region's block.
        Player f = player("FwA", 800.5, 65, 800.5);
        f.getInventory().setBoots(item(IRON_BOOTS, FROSTWALKER, 1));
        // A 5x5 of water, flowing at x +1 and still elsewhere. The 3x3 under f freezes, flowing
        // water included, except (801,801), which is fwOther's cell.
        for (int x = -2; x <= 2; x++) for (int z = -2; z <= 2; z++) set(800 + x, 64, 800 + z, x == 1 ? WATER : STATIONARY_WATER, 0);
        String b = region("fwOther", 801, 801, false);
        call(new PlayerMoveEvent(f, at(799.5, 65, 800.5), f.getLocation()));
        unregion(b);
        for (int x = -2; x <= 2; x++) for (int z = -2; z <= 2; z++)
            assertEquals(Math.abs(x) <= 1 && Math.abs(z) <= 1 && !(x == 1 && z == 1), WORLD.getBlockAt(800 + x, 64, 800 + z).getType() == ICE, x + "," + z);
        set(799, 64, 800, AIR, 0);
        SERVER.tick(20);
        assertEquals(ICE, WORLD.getBlockAt(800, 64, 800).getType());
        Thread.sleep(7000);
        SERVER.tick(10);
        assertEquals(WATER, WORLD.getBlockAt(800, 64, 800).getType());
        // Broken ice is forgotten: ice set there later stays.
        set(799, 64, 800, ICE, 0);
        SERVER.tick(10);
        // Ice placed later at the spot broken above is still ice ten ticks on.
        assertEquals(ICE, WORLD.getBlockAt(799, 64, 800).getType());
        // Ice left when the plug-in disables thaws.
        call(new PlayerMoveEvent(f, at(799.5, 65, 800.5), f.getLocation()));
        assertEquals(ICE, WORLD.getBlockAt(799, 64, 799).getType());
        // onDisable is called directly, and the ice just laid by the move is water right
        // afterwards.
        PLUGIN.onDisable();
        assertEquals(WATER, WORLD.getBlockAt(799, 64, 799).getType());
    }

    static PotionEffect effect(Player p, PotionEffectType t) {
        // Returns null when the player has no effect of that type.
        return p.getActivePotionEffects().stream().filter(e -> e.getType() == t).findFirst().orElse(null);
    }

    @Test
    void hasteSonicLeapingAndAutoFeed() {
        Player p = player("HsA", 900.5, 65, 900.5);
        p.setItemInHand(item(GOLD_PICKAXE, HASTE, 2));
        p.getInventory().setBoots(enchanted(item(GOLD_BOOTS, SPEED, 2), LEAPING, 1));
        p.getInventory().setHelmet(item(GOLD_HELMET, AUTOFEED, 1));
        // After twenty ticks the amplifier is the level minus one: Haste 2 gives 1, Speed 2 gives
        // 1, and Leaping 1 gives Jump 0.
        SERVER.tick(20);
        assertEquals(1, effect(p, PotionEffectType.FAST_DIGGING).getAmplifier());
        assertEquals(1, effect(p, PotionEffectType.SPEED).getAmplifier());
        assertEquals(0, effect(p, PotionEffectType.JUMP).getAmplifier());
        p.setFoodLevel(15);
        // With Autofeed worn at food 15, a drop to 14 is cancelled and a rise to 16 is not;
        // without the helmet the drop goes through.
        assertTrue(call(new FoodLevelChangeEvent(p, 14)).isCancelled());
        assertFalse(call(new FoodLevelChangeEvent(p, 16)).isCancelled());
        p.getInventory().setHelmet(null);
        assertFalse(call(new FoodLevelChangeEvent(p, 14)).isCancelled());
        // constant-haste false: a block broken gives 5 seconds of Haste.
        PLUGIN.getConfig().set("constant-haste", false);
        try {
            Player q = player("HsB", 900.5, 65, 900.5);
            q.setItemInHand(item(GOLD_PICKAXE, HASTE, 1));
            SERVER.tick(20);
            assertNull(effect(q, PotionEffectType.FAST_DIGGING));
            brk(set(900, 64, 902, STONE, 0), q);
            assertEquals(100, effect(q, PotionEffectType.FAST_DIGGING).getDuration());
            assertEquals(0, effect(q, PotionEffectType.FAST_DIGGING).getAmplifier());
        } finally {
            PLUGIN.getConfig().set("constant-haste", true);
        }
    }
}
