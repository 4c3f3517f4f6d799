/*
 * Checks the plug-in's WorldGuard wrapper on the harness server. It covers the flag registry,
 * region manager and session manager that WorldGuardAPI returns, wrapped regions with parents,
 * owners and members, and session handlers driven by move events and server ticks. The adapter
 * package is chosen from the server's version package, and regions are built by reflection into
 * that adapter, so a run on either server line checks the matching adapter. Each test adds regions
 * to the world's shared manager, removes them in a finally block, and compares counts with the
 * size measured at the start rather than with fixed numbers.
 */
package net.dorveza.DorvezaEnchants;

import static org.junit.jupiter.api.Assertions.*;

import com.sk89q.worldedit.BlockVector;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;

import java.util.*;
import java.util.stream.Collectors;

import net.dorveza.DorvezaEnchants.hook.Hook;
import net.dorveza.skycadeworldguardapi.*;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;
import org.junit.jupiter.api.Test;

/** The WorldGuard wrapper through WorldGuardAPI; WorldGuardApiV113Test runs the same on a 1.13 server. */
class WorldGuardApiTest {
    /**
     * A world of its own, so regions added here never land in the world the other tests use.
     */
    static final World W = Harness.SERVER.createWorld("wgapi");

    @Test
    void adapterFollowsServerVersionAndPluginFlagsAreRegistered() throws Exception {
        // A version package containing 1_13 selects v1_13; anything else, including the harness
        // default 1_8, is expected to use v1_12.
        String v = Harness.SERVER.versionPackage().contains("1_13") ? "v1_13" : "v1_12";
        for (Object o : Arrays.asList(WorldGuardAPI.getFlagRegistry(), WorldGuardAPI.getSessionManager(), WorldGuardAPI.getRegionManager(W))) {
            assertEquals("net.dorveza.skycadeworldguardapi." + v, o.getClass().getPackage().getName());
        }
        FlagRegistry reg = WorldGuardAPI.getFlagRegistry();
        assertSame(DorvezaEnchantsPlugin.SNOWBALL_GUN_DAMAGE, reg.get("snowball-gun-damage"));
        assertSame(DorvezaEnchantsPlugin.ENCHANTS_EDIT_DENY, reg.get("enchants-edit-deny"));
        assertNull(reg.get("wgapi-none"));
        // Sizes are measured relative to the current count because the plug-in has already
        // registered its flags. The new flag's name includes the class name, so the subclass
        // registers a different flag in the same JVM.
        int size = reg.size();
        StateFlag flag = new StateFlag("wgapi-" + getClass().getSimpleName(), true);
        reg.register(flag);
        assertSame(flag, reg.get(flag.getName()));
        assertEquals(size + 1, reg.size());
        assertEquals(size + 1, reg.getAll().size());
        assertTrue(reg.getAll().containsAll(Arrays.asList(flag, DorvezaEnchantsPlugin.SNOWBALL_GUN_DAMAGE, DorvezaEnchantsPlugin.ENCHANTS_EDIT_DENY)));
        // Registering a different flag under an existing name throws, and both the count and the
        // original flag stay as they were.
        assertThrows(FlagConflictException.class, () -> reg.register(new com.sk89q.worldguard.protection.flags.BooleanFlag("snowball-gun-damage")));
        assertEquals(size + 1, reg.size());
        assertSame(DorvezaEnchantsPlugin.SNOWBALL_GUN_DAMAGE, reg.get("snowball-gun-damage"));
    }

    @Test
    void regionsAddQueryParentsMembersAndRemove() throws Exception {
        RegionManager rm = WorldGuardAPI.getRegionManager(W);
        int size = rm.size();
        // The child box (2 to 4) lies inside the parent box (0 to 10) and has priority 5, against
        // 0 for the parent.
        ProtectedRegion p = region("wg-p", 0, 10, 0), c = region("wg-c", 2, 4, 5);
        try {
            rm.addRegion(p);
            rm.addRegion(c);
            c.setParent(p);
            // A parent cycle is refused, whether it goes through the child or points at the region
            // itself, and the failed calls leave p without a parent.
            assertThrows(CircularInheritanceException.class, () -> p.setParent(c));
            assertThrows(CircularInheritanceException.class, () -> p.setParent(p));
            assertNull(p.getParent());
            assertEquals("wg-p", c.getParent().getId());
            assertEquals(size + 2, rm.size());
            assertTrue(rm.hasRegion("wg-c"));
            assertEquals("wg-c", rm.getRegion("wg-c").getId());
            assertEquals("wg-p", rm.matchRegion("wg-p").getId());
            assertNull(rm.getRegion("wg-none"));
            assertNull(rm.matchRegion("wg-none"));
            assertTrue(rm.getRegions().keySet().containsAll(Arrays.asList("wg-p", "wg-c")));
            // Regions applicable to a region are the ones it overlaps; c lies inside p, so both
            // ids come back.
            assertEquals(new HashSet<>(Arrays.asList("wg-p", "wg-c")), ids(rm.getApplicableRegions(c).getRegions()));

            // Flag values at a point: the child overrides its parent and inherits what it does not set.
            p.setFlag(DorvezaEnchantsPlugin.ENCHANTS_EDIT_DENY, true);
            p.setFlag(DorvezaEnchantsPlugin.SNOWBALL_GUN_DAMAGE, false);
            c.setFlag(DorvezaEnchantsPlugin.ENCHANTS_EDIT_DENY, false);
            // (3,5,3) is inside both boxes, (8,5,8) is only in the parent, and (30,5,30) is in
            // neither.
            ApplicableRegionSet inChild = rm.getApplicableRegions(new org.bukkit.util.Vector(3, 5, 3)),
                    inParent = rm.getApplicableRegions(new org.bukkit.util.Vector(8, 5, 8)),
                    outside = rm.getApplicableRegions(new org.bukkit.util.Vector(30, 5, 30));
            assertEquals(new HashSet<>(Arrays.asList("wg-p", "wg-c")), ids(inChild.getRegions()));
            assertEquals(2, inChild.size());
            assertEquals(new HashSet<>(rm.getApplicableRegionsIDs(new org.bukkit.util.Vector(3, 5, 3))), ids(inChild.getRegions()));
            // The child's own false wins over the parent's true. For SNOWBALL_GUN_DAMAGE, which
            // the child never set, it inherits the parent's false. Each query passes no player.
            assertEquals(Boolean.FALSE, inChild.queryValue(null, DorvezaEnchantsPlugin.ENCHANTS_EDIT_DENY));
            assertEquals(Boolean.FALSE, inChild.queryValue(null, DorvezaEnchantsPlugin.SNOWBALL_GUN_DAMAGE));
            assertEquals(Boolean.TRUE, inParent.queryValue(null, DorvezaEnchantsPlugin.ENCHANTS_EDIT_DENY));
            assertEquals(Boolean.TRUE, p.getFlag(DorvezaEnchantsPlugin.ENCHANTS_EDIT_DENY));
            assertEquals(0, outside.size());
            // With no region at the point, the query gives null rather than a default.
            assertNull(outside.queryValue(null, DorvezaEnchantsPlugin.ENCHANTS_EDIT_DENY));

            // Owners and members: a parent's count for its children; the plug-in builds where it is a member of all.
            Player owner = Harness.player("WgOwner", 0, 64, 0), member = Harness.player("WgMember", 0, 64, 0), stranger = Harness.player("WgStranger", 0, 64, 0);
            // The owner is added to the parent by UUID and the member to the child by name. The
            // checks below show both forms being recognised and ownership carrying down from
            // parent to child.
            p.getOwners().addPlayer(owner.getUniqueId());
            c.getMembers().addPlayer("WgMember");
            assertTrue(c.isOwner(owner) && c.isMember(owner) && !c.isMemberOnly(owner));
            assertTrue(c.isMember(member) && c.isMemberOnly(member) && c.isMember("WgMember") && !c.isOwner(member));
            assertFalse(p.isMember(member) || p.isMember(stranger));
            assertTrue(inChild.isOwnerOfAll(owner) && inChild.isMemberOfAll(owner));
            assertFalse(inChild.isMemberOfAll(member) || inChild.isOwnerOfAll(member));
            // The owner is listed in p alone, so the count is 1. A member-only entry in c gives
            // the member a count of 0.
            assertEquals(1, rm.getRegionCountOfPlayer(owner));
            assertEquals(0, rm.getRegionCountOfPlayer(member));
            // checkBuild lets the owner build inside the child and lets anyone build outside all
            // regions. It refuses the child's member at the same spot and a stranger inside the
            // parent.
            assertTrue(Hook.checkBuild(owner, W.getBlockAt(3, 5, 3)) && Hook.checkBuild(stranger, W.getBlockAt(30, 5, 30)));
            assertFalse(Hook.checkBuild(member, W.getBlockAt(3, 5, 3)) || Hook.checkBuild(stranger, W.getBlockAt(8, 5, 8)));
            // wg-x spans 9 to 12, so it overlaps only p (0 to 10); that overlap is owned by the
            // owner but not by the stranger.
            ProtectedRegion x = region("wg-x", 9, 12, 0);
            assertFalse(rm.overlapsUnownedRegion(x, owner));
            assertTrue(rm.overlapsUnownedRegion(x, stranger));

            // Removal: unset the children's parent, or take the children too.
            assertEquals(Collections.singleton("wg-p"), ids(rm.removeRegion("wg-p", RemovalStrategy.UNSET_PARENT_IN_CHILDREN)));
            assertNull(rm.getRegion("wg-c").getParent());
            assertEquals(size + 1, rm.size());
            // Re-adding p and linking c again sets up the second strategy, which removes the child
            // too and brings the count back to its starting size.
            rm.addRegion(p);
            c.setParent(p);
            assertEquals(new HashSet<>(Arrays.asList("wg-p", "wg-c")), ids(rm.removeRegion("wg-p", RemovalStrategy.REMOVE_CHILDREN)));
            assertEquals(size, rm.size());
            assertNull(rm.getRegion("wg-c"));
        } finally {
            // Runs even when an assertion fails, so neither region stays in the shared manager.
            rm.removeRegion("wg-p", RemovalStrategy.REMOVE_CHILDREN);
            rm.removeRegion("wg-c");
        }
    }

    @Test
    void sessionHandlersRunOnMovesAndTicksUntilUnregistered() throws Exception {
        List<String> log = new ArrayList<>();
        // f logs only the walker's calls, so other players' sessions add nothing. It refuses any
        // move to x 50 or beyond and any move into another world, and it grants invincibility. g
        // overrides nothing.
        Handler.Factory<Handler> f = s -> new Handler() {
            public void initialize(Player pl, Location at, ApplicableRegionSet set) {
                if (pl.getName().equals("WgWalker")) log.add("init " + at.getBlockX() + " " + set.size());
            }

            public boolean testMoveTo(Player pl, Location from, Location to, ApplicableRegionSet set, MoveType t) {
                if (!pl.getName().equals("WgWalker")) return true;
                log.add("move " + from.getBlockX() + ">" + to.getBlockX() + " " + t);
                return to.getBlockX() < 50 && to.getWorld() == from.getWorld();
            }

            public boolean onCrossBoundary(Player pl, Location from, Location to, ApplicableRegionSet set, Set<ProtectedRegion> in, Set<ProtectedRegion> out, MoveType t) {
                if (pl.getName().equals("WgWalker")) log.add("cross " + ids(in) + ids(out));
                return true;
            }

            public void tick(Player pl, ApplicableRegionSet set) {
                if (pl.getName().equals("WgWalker")) log.add("tick " + set.size());
            }

            public StateFlag.State getInvincibility(Player pl) {
                return StateFlag.State.ALLOW;
            }
        }, g = s -> new Handler() { };
        SessionManager sm = WorldGuardAPI.getSessionManager();
        RegionManager rm = WorldGuardAPI.getRegionManager(W);
        rm.addRegion(region("wg-s", 10, 20, 0));
        try {
            // registerHandler(g, f) returns false while f is unregistered and true once it is.
            // Registering f a second time returns false.
            assertFalse(sm.registerHandler(g, f));
            assertTrue(sm.registerHandler(f, null));
            assertFalse(sm.registerHandler(f, null));
            assertTrue(sm.registerHandler(g, f));
            Player pl = Harness.player("WgWalker", 0, 64, 0);
            pl.teleport(at(0));
            // Moving from 0 to 12 enters wg-s (10 to 20) and is allowed; moving from 12 to 60
            // passes x 50 and is cancelled.
            assertFalse(Harness.call(new PlayerMoveEvent(pl, at(0), at(12))).isCancelled());
            assertTrue(Harness.call(new PlayerMoveEvent(pl, at(12), at(60))).isCancelled());
            Session s = sm.get(pl);
            // An allowed move returns null. A refused move returns a location, here x 13, the spot
            // of the last allowed test.
            assertNull(s.testMoveTo(pl, at(13), MoveType.TELEPORT));
            assertEquals(13, s.testMoveTo(pl, at(70), MoveType.MOVE).getBlockX());
            // Passing true still runs the handler, since the log shows 13>70 twice, but the call
            // returns null. The session then leaves wg-s, logged as cross [][wg-s].
            assertNull(s.testMoveTo(pl, at(70), MoveType.MOVE, true));
            assertTrue(s.isInvincible(pl));
            pl.teleport(at(15));
            // Twenty ticks at x 15, inside wg-s, produce the single tick entry with one applicable
            // region.
            Harness.SERVER.tick(20);
            assertEquals(Arrays.asList("init 0 0", "move 0>12 MOVE", "cross [wg-s][]", "move 12>60 MOVE", "move 12>13 TELEPORT",
                    "move 13>70 MOVE", "move 13>70 MOVE", "cross [][wg-s]", "tick 1"), log);
            // A move into another world is seen there, and refused; a swim is checked too.
            assertEquals(W, s.testMoveTo(pl, new Location(Harness.SERVER.createWorld("wgapi2"), 1, 5, 1), MoveType.TELEPORT).getWorld());
            // x 90 is past 50, so even a swim is refused and a location comes back.
            assertNotNull(s.testMoveTo(pl, at(90), MoveType.SWIM));
            assertTrue(sm.unregisterHandler(f));
            assertFalse(sm.unregisterHandler(f));
            assertTrue(sm.unregisterHandler(g));
            log.clear();
            // With both handlers gone, a move past x 50 is not cancelled, invincibility is off and
            // nothing is logged.
            assertFalse(Harness.call(new PlayerMoveEvent(pl, at(15), at(80))).isCancelled());
            assertFalse(sm.get(pl).isInvincible(pl));
            assertEquals(Collections.emptyList(), log);
        } finally {
            sm.unregisterHandler(f);
            sm.unregisterHandler(g);
            rm.removeRegion("wg-s");
        }
    }

    /**
     * Points on the diagonal at height 5, so at(x) is inside a box built by region() exactly when
     * x lies between its corners.
     */
    private static Location at(int x) {
        return new Location(W, x, 5, x);
    }

    /** A box from (a,0,a) to (b,20,b), wrapped by the adapter the server version picks. */
    private static ProtectedRegion region(String id, int a, int b, int priority) throws Exception {
        ProtectedCuboidRegion r = new ProtectedCuboidRegion(id, new BlockVector(a, 0, a), new BlockVector(b, 20, b));
        r.setPriority(priority);
        // Looks up the adapter's ProtectedRegion class by name, in the same package as the flag
        // registry, so the region matches the adapter in use. Its constructor takes the WorldGuard
        // region to wrap.
        return (ProtectedRegion) Class.forName(WorldGuardAPI.getFlagRegistry().getClass().getPackage().getName() + ".ProtectedRegion")
                .getConstructor(com.sk89q.worldguard.protection.regions.ProtectedRegion.class).newInstance(r);
    }

    private static Set<String> ids(Collection<ProtectedRegion> regions) {
        // A TreeSet returns the ids sorted, which keeps the log strings and set comparisons
        // independent of region order.
        return regions.stream().map(ProtectedRegion::getId).collect(Collectors.toCollection(TreeSet::new));
    }
}
