/*
 * Checks that a Swindler pickaxe on the 1.12 host sells mined stone's drop at the shop price, pays
 * it through Vault, fires one DorvezaSwindlerEvent and sends one action-bar packet. price writes
 * the shop config, the static listener fills SOLD, and swindle runs this shared scenario for both
 * version tests.
 */
package net.dorveza.DorvezaEnchants.mining;

import static net.dorveza.DorvezaEnchants.Harness.*;
import static net.dorveza.DorvezaEnchants.mining.MiningJobsTest.*;
import static org.bukkit.Material.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import net.dorveza.DorvezaEnchants.events.DorvezaSwindlerEvent;
import net.milkbowl.vault.Vault;
import net.milkbowl.vault.economy.Economy;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.host.HostEntity;
import org.junit.jupiter.api.Test;

/** Swindler's sale on the 1.12 action bar; its helpers serve the 1.8 test as well. */
class SwindlerV112Test {

    static void price(String material, Double price) {
        // Passing null removes the key, which the test does afterwards to undo its price.
        SERVER.getPluginManager().getPlugin("DorvezaShop").getConfig().set("prices.item:" + material + ":0", price);
    }

    /** Each DorvezaSwindlerEvent's price, from one listener that stays registered. */
    static final List<Double> SOLD = new ArrayList<>();

    static {
        SERVER.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void on(DorvezaSwindlerEvent e) { SOLD.add(e.getPrice()); }
        }, PLUGIN);
    }

    /** Mines stone with a Swindler pickaxe until it sells (cobblestone at 2.5); the action bar packet, shown 4 seconds. */
    static String swindle(Player p) {
        // The listener stays registered for the whole run, so SOLD must be emptied here or earlier
        // sales would break the single-sale check.
        SOLD.clear();
        price("COBBLESTONE", 2.5);
        p.setItemInHand(item(DIAMOND_PICKAXE, net.dorveza.DorvezaEnchants.enchant.common.EnchantmentManager.SWINDLER, 1));
        Economy econ = ((Vault) SERVER.getPluginManager().getPlugin("Vault")).getEconomy();
        double before = econ.getBalance(p);
        // Two blocks along +Z at y 64: for the player at 400.5, 65, 450.5 this is block 400, 64,
        // 452.
        Block b = WORLD.getBlockAt(p.getLocation().getBlockX(), 64, p.getLocation().getBlockZ() + 2);
        assertTrue(until(800, () -> brk(set(b.getX(), 64, b.getZ(), STONE, 0), p), () -> b.getType() == AIR));
        assertEquals(before + 2.5, econ.getBalance(p));
        assertEquals(Collections.singletonList(2.5), SOLD);
        List<Object> packets = ((HostEntity) p).getSentPackets();
        assertEquals(1, packets.size());
        // 100 ticks is five seconds at 20 ticks a second, longer than the four-second display.
        SERVER.tick(100);
        assertEquals(4, packets.size());
        return packets.get(0).toString();
    }

    @Test
    void swindlerShowsTheSaleOnThe112ActionBar() {
        Player p = player("SwV112", 400.5, 65, 450.5);
        // Type 2 is the chat packet's action-bar position, and §a is Minecraft's green colour
        // code.
        assertEquals("PacketPlayOutChat{type=2,text=§aSwindler automatically sold $2.5 of items for you!}", swindle(p));
        price("COBBLESTONE", null);
        assertTrue(((HostEntity) p).getSentPackets().get(0) instanceof net.minecraft.server.v1_12_R1.PacketPlayOutChat);
    }
}
