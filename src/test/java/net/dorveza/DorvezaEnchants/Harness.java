package net.dorveza.DorvezaEnchants;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.Scanner;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.host.HostEntity;
import org.bukkit.host.HostServer;
import org.bukkit.host.HostWorld;
import org.bukkit.inventory.ItemStack;

/**
 * One stand-in server a test JVM, with the plug-in loaded from its plugin.yml and enabled against
 * MariaDB (the items table from the shipped schema). The version comes from the host.version
 * property that the surefire execution sets.
 */
public final class Harness {

    public static final HostServer SERVER;
    public static final HostWorld WORLD;
    public static final DorvezaEnchantsPlugin PLUGIN;

    static {
        try {
            File dir = Files.createTempDirectory("host").toFile();
            SERVER = HostServer.create(System.getProperty("host.version", "1_8"), dir);
            WORLD = SERVER.createWorld("world");
            try (Connection c = DriverManager.getConnection(System.getProperty("db.url", "jdbc:mariadb://localhost:3306/test"), "root", "");
                 Statement s = c.createStatement();
                 InputStream schema = Harness.class.getResourceAsStream("/items-table.sql")) {
                s.execute(new Scanner(schema, "UTF-8").useDelimiter("\\A").next());
                s.execute("DELETE FROM prisons_items");
                s.execute("INSERT INTO prisons_items VALUES ('EMERALD_ORE', 'EMERALD_BLOCK')");
            }
            File config = new File(dir, "plugins/DorvezaEnchants/config.yml");
            config.getParentFile().mkdirs();
            Files.write(config.toPath(), "database:\n  prisons-items-table: prisons_items\n".getBytes(StandardCharsets.UTF_8));
            SERVER.loadStandInPlugins();
            PLUGIN = (DorvezaEnchantsPlugin) SERVER.loadPlugin(Harness.class.getClassLoader(), Harness.class.getResource("/plugin.yml"));
            SERVER.enablePlugins();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private Harness() {
    }

    /** A new online player at the given spot, joined, with the given permissions. */
    public static Player player(String name, double x, double y, double z, String... permissions) {
        Player p = SERVER.addPlayer(name);
        p.teleport(new Location(WORLD, x, y, z));
        SERVER.join(p);
        for (String permission : permissions) {
            ((HostEntity) p).grant(permission);
        }
        return p;
    }

    public static <T extends Event> T call(T event) {
        SERVER.getPluginManager().callEvent(event);
        return event;
    }

    public static List<String> messages(Player player) {
        return ((HostEntity) player).getSentMessages();
    }

    /** The last message the player was sent, colours stripped. */
    public static String last(Player player) {
        List<String> m = messages(player);
        return m.isEmpty() ? null : org.bukkit.ChatColor.stripColor(m.get(m.size() - 1));
    }

    /** The item with the custom enchantment's lore line, as /enchants -u writes it. */
    public static ItemStack enchanted(ItemStack item, net.dorveza.DorvezaEnchants.enchant.common.Enchantment enchantment, int level) {
        java.util.Map<net.dorveza.DorvezaEnchants.enchant.common.Enchantment, Integer> map = new java.util.HashMap<>();
        map.put(enchantment, level);
        net.dorveza.DorvezaEnchants.enchant.common.EnchantmentManager.getInstance().customEnchantUnsafe(item, map);
        return item;
    }
}
