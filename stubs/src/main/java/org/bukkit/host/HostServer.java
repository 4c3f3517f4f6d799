// Stand-in host's server (implements the Bukkit API's Server); its versioned subclasses are the CraftServer classes.
package org.bukkit.host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class HostServer implements Server {
    private static HostServer current;

    private final File dir;
    private final Logger logger = Logger.getLogger("Host");
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<UUID, Player> online = new LinkedHashMap<>();
    private final Map<UUID, String> names = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final List<Plugin> enabled = new ArrayList<>();
    private final HostScheduler scheduler = new HostScheduler();
    private final HostPluginManager pluginManager = new HostPluginManager(this);
    private final HostConsole console = new HostConsole(this);

    protected HostServer(File dir) {
        this.dir = dir;
    }

    /** A server of the version "1_8" (default), "1_12" or "1_13", with its files under ./run; it becomes current. */
    public static HostServer create(String version) {
        return create(version, new File("run"));
    }

    public static HostServer create(String version, File dir) {
        String v = version == null ? "1_8" : version;
        current = v.equals("1_12") ? new org.bukkit.craftbukkit.v1_12_R1.CraftServer(dir)
                : v.equals("1_13") ? new org.bukkit.craftbukkit.v1_13_R2.CraftServer(dir)
                : new org.bukkit.craftbukkit.v1_8_R3.CraftServer(dir);
        Bukkit.setServer(current);
        return current;
    }

    public static HostServer current() {
        return current;
    }

    /** The CraftBukkit package version of this server: "v1_8_R3", "v1_12_R1" or "v1_13_R2". */
    public String versionPackage() {
        String p = getClass().getPackage().getName();
        return p.substring(p.lastIndexOf('.') + 1);
    }

    // Worlds and players

    public HostWorld createWorld(String name) {
        HostWorld w = HostWorld.create(name);
        worlds.put(name, w);
        return w;
    }

    @Override
    public World getWorld(String name) {
        // Looked up by the exact, case-sensitive name in this stub; CraftBukkit looks worlds up by
        // their lower-cased name.
        return worlds.get(name);
    }

    @Override
    public List<World> getWorlds() {
        return new ArrayList<>(worlds.values());
    }

    /** An online player (offline-mode id from the name) in the first world at 0,64,0; fires nothing. */
    public Player addPlayer(String name) {
        World w = worlds.isEmpty() ? createWorld("world") : worlds.values().iterator().next();
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        Player p = (Player) HostEntities.player(name, id, new Location(w, 0, 64, 0));
        online.put(id, p);
        names.put(id, name);
        return p;
    }

    /** Puts the player online and fires PlayerLoginEvent and PlayerJoinEvent. */
    public void join(Player p) {
        // The player is already online when PlayerLoginEvent fires, and a disallowed result is
        // ignored. CraftBukkit fires that event before the player joins the online list, and a
        // disallowed player is kept out.
        online.put(p.getUniqueId(), p);
        names.put(p.getUniqueId(), p.getName());
        ((HostEntity) p).setOnline(true);
        pluginManager.callEvent(new PlayerLoginEvent(p));
        pluginManager.callEvent(new PlayerJoinEvent(p, p.getName() + " joined the game"));
    }

    /** Fires PlayerQuitEvent and takes the player offline. */
    public void quit(Player p) {
        pluginManager.callEvent(new PlayerQuitEvent(p, p.getName() + " left the game"));
        online.remove(p.getUniqueId());
        ((HostEntity) p).setOnline(false);
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return new ArrayList<>(online.values());
    }

    /** By exact name (any case), else the first whose name starts with it. */
    @Override
    public Player getPlayer(String name) {
        String n = name.toLowerCase();
        // When several names start with the text, this takes the first to come online, while
        // CraftBukkit takes the one closest in length. With Bobby online before Bobs, "bo" gives
        // Bobby here and Bobs on CraftBukkit.
        return online.values().stream().filter(p -> p.getName().equalsIgnoreCase(n)).findFirst()
                .orElse(online.values().stream().filter(p -> p.getName().toLowerCase().startsWith(n)).findFirst().orElse(null));
    }

    @Override
    public Player getPlayer(UUID id) {
        return online.get(id);
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        return new HostOfflinePlayer(id, names.get(id));
    }

    // Services

    @Override
    public HostPluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public HostScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public HostConsole getConsoleSender() {
        return console;
    }

    public Logger getLogger() {
        return logger;
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return HostInventories.create(owner, InventoryType.CHEST, size, title);
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, InventoryType type, String title) {
        return HostInventories.create(owner, type, type.getDefaultSize(), title);
    }

    @Override
    public ItemFactory getItemFactory() {
        return HostItemFactory.INSTANCE;
    }

    /** Advances the clock by that many ticks, running the scheduler's due tasks at each. */
    public synchronized void tick(long ticks) {
        for (long i = 0; i < ticks; i++) {
            scheduler.tick();
        }
    }

    // Plug-ins

    /** Loads a plug-in jar with its own class loader (parent: the host's). */
    public Plugin loadPlugin(File jar) {
        try {
            URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, HostServer.class.getClassLoader());
            return loadPlugin(loader, loader.findResource("plugin.yml"));
        } catch (java.net.MalformedURLException e) {
            throw new IllegalArgumentException(jar.toString(), e);
        }
    }

    /** Loads the plug-in described by the plugin.yml at that URL (its resources lie next to it) and calls onLoad. */
    public Plugin loadPlugin(ClassLoader loader, URL pluginYml) {
        return loadPlugin(loader, pluginYml, pluginYml);
    }

    private Plugin loadPlugin(ClassLoader loader, URL pluginYml, URL resources) {
        JavaPlugin p;
        PluginDescriptionFile d;
        try (InputStream in = pluginYml.openStream()) {
            d = new PluginDescriptionFile(in);
            p = (JavaPlugin) Class.forName(d.getMain(), true, loader).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot load plug-in " + pluginYml, e);
        }
        p.init(this, d, new File(dir, "plugins/" + d.getName()), resources);
        d.getCommands().forEach((name, settings) -> {
            PluginCommand c = new PluginCommand(name, p);
            // Only usage and aliases are read, and the aliases only go into this map. The
            // command's own aliases, description and permission stay unset, unlike CraftBukkit's
            // parser, which sets them all. With no usage entry the usage becomes an empty string
            // rather than Bukkit's default of a slash plus the name.
            c.setUsage(String.valueOf(settings.getOrDefault("usage", "")));
            Object aliases = settings.get("aliases");
            List<String> list = new ArrayList<>();
            if (aliases instanceof List) {
                ((List<?>) aliases).forEach(a -> list.add(String.valueOf(a)));
            } else if (aliases != null) {
                list.add(String.valueOf(aliases));
            }
            commands.putIfAbsent(name.toLowerCase(), c);
            commands.put(d.getName().toLowerCase() + ":" + name.toLowerCase(), c);
            list.forEach(a -> commands.putIfAbsent(a.toLowerCase(), c));
        });
        pluginManager.add(p);
        logger.info("Loading " + d.getFullName());
        try {
            p.onLoad();
        } catch (Throwable e) {
            logger.log(Level.SEVERE, "Error while loading " + d.getFullName(), e);
        }
        return p;
    }

    /** Loads the stand-in plug-ins listed in plugins/index.txt of the host's jar (descriptor plugins/<Name>.yml, resources plugins/<Name>/). */
    public void loadStandInPlugins() {
        ClassLoader loader = HostServer.class.getClassLoader();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(loader.getResourceAsStream("plugins/index.txt"), StandardCharsets.UTF_8))) {
            for (String name; (name = r.readLine()) != null; ) {
                name = name.trim().replaceFirst("\\.yml$", "");
                if (!name.isEmpty() && !name.startsWith("#")) {
                    URL yml = loader.getResource("plugins/" + name + ".yml");
                    loadPlugin(loader, yml, new URL(yml, name + "/"));
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Cannot read plugins/index.txt", e);
        }
    }

    /** Enables the loaded plug-ins after those they depend or soft-depend on; one missing a hard dependency stays disabled. */
    public void enablePlugins() {
        List<Plugin> pending = Arrays.stream(pluginManager.getPlugins()).filter(p -> !p.isEnabled()).collect(Collectors.toList());
        while (!pending.isEmpty()) {
            Plugin next = pending.stream().filter(p -> {
                List<String> deps = new ArrayList<>(p.getDescription().getDepend());
                deps.addAll(p.getDescription().getSoftDepend());
                return pending.stream().noneMatch(o -> deps.contains(o.getName()));
            }).findFirst().orElse(pending.get(0));
            pending.remove(next);
            List<String> missing = next.getDescription().getDepend().stream()
                    .filter(n -> !pluginManager.isPluginEnabled(n)).collect(Collectors.toList());
            // A plug-in missing a hard dependency was still loaded here and had onLoad run;
            // CraftBukkit refuses to load it at all and logs an unknown dependency.
            if (!missing.isEmpty()) {
                logger.severe("Could not enable " + next.getName() + ": missing dependencies " + missing);
                continue;
            }
            logger.info("Enabling " + next.getDescription().getFullName());
            pluginManager.enablePlugin(next);
            if (next.isEnabled()) {
                enabled.add(next);
            }
        }
    }

    /** Disables the enabled plug-ins in the reverse order of enabling. */
    public void disablePlugins() {
        for (int i = enabled.size() - 1; i >= 0; i--) {
            logger.info("Disabling " + enabled.get(i).getDescription().getFullName());
            pluginManager.disablePlugin(enabled.remove(i));
        }
    }

    // Commands

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    /** Runs the command line (leading '/' optional) as the sender: the plug-in command's executor, else "Unknown command". */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = (commandLine.startsWith("/") ? commandLine.substring(1) : commandLine).split(" ");
        PluginCommand c = getPluginCommand(parts[0]);
        // Only plug-in commands are known in this stub, so the server's own and vanilla commands
        // also get this reply.
        if (c == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        // Here a failing executor is logged and reported to the sender. CraftBukkit's
        // Server.dispatchCommand lets a CommandException reach the caller, and the internal-error
        // message comes from the handler of a player's typed command.
        try {
            return c.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        } catch (Throwable e) {
            logger.log(Level.SEVERE, "Unhandled exception executing '" + commandLine + "' in " + c.getPlugin().getName(), e);
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            return false;
        }
    }

    /** Completions for a partly typed line: command names for the first word, else the command's completer (online player names when it has none). */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] parts = (line.startsWith("/") ? line.substring(1) : line).split(" ", -1);
        if (parts.length == 1) {
            return commands.keySet().stream().filter(n -> n.startsWith(parts[0].toLowerCase())).sorted().collect(Collectors.toList());
        }
        PluginCommand c = getPluginCommand(parts[0]);
        if (c == null) {
            return new ArrayList<>();
        }
        List<String> out = c.tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        String last = parts[parts.length - 1].toLowerCase();
        return out != null ? out : online.values().stream().map(Player::getName)
                .filter(n -> n.toLowerCase().startsWith(last)).collect(Collectors.toList());
    }
}
