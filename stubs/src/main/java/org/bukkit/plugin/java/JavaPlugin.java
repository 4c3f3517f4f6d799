// Stand-in for the Bukkit API's org.bukkit.plugin.java.JavaPlugin (host stand-in, see README).
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.logging.Logger;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.host.HostServer;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/** Base of a plug-in's main class; the host calls init before onLoad. */
public abstract class JavaPlugin implements Plugin {
    private HostServer server;
    private PluginDescriptionFile description;
    private File dataFolder, configFile;
    private URL base;
    private Logger logger;
    private boolean enabled;
    private FileConfiguration config;

    /** Called by the host: base is the plugin.yml URL, other resources are found next to it. */
    public final void init(HostServer server, PluginDescriptionFile description, File dataFolder, URL base) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        this.base = base;
        configFile = new File(dataFolder, "config.yml");
        // Bukkit gives a PluginLogger that prefixes each message with the plugin name; this stub
        // makes a plain java.util.logging logger under that name.
        logger = Logger.getLogger(description.getName());
    }

    public static <T extends JavaPlugin> T getPlugin(Class<T> clazz) {
        // This stub returns the first loaded plugin that is an instance of clazz; Bukkit instead
        // finds the plugin through the class's own plugin class loader.
        for (Plugin p : Bukkit.getPluginManager().getPlugins()) {
            if (clazz.isInstance(p)) {
                return clazz.cast(p);
            }
        }
        throw new IllegalStateException(clazz.getName() + " is not loaded");
    }

    @Override
    public File getDataFolder() {
        return dataFolder;
    }

    @Override
    public PluginDescriptionFile getDescription() {
        return description;
    }

    @Override
    public String getName() {
        return description.getName();
    }

    @Override
    public Server getServer() {
        return server;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /** Called by the host's plug-in manager; runs onEnable or onDisable when the state changes. */
    public final void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    @Override
    public InputStream getResource(String filename) {
        try {
            return new URL(base, filename).openStream();
        } catch (IOException e) {
            return null;
        }
    }

    public void saveResource(String path, boolean replace) {
        File out = new File(dataFolder, path);
        // An existing file is kept without a word here; Bukkit logs a warning that it already
        // exists.
        if (out.exists() && !replace) {
            return;
        }
        try (InputStream in = getResource(path)) {
            if (in == null) {
                throw new IllegalArgumentException("No resource " + path + " in " + getName());
            }
            out.getParentFile().mkdirs();
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /** Reads config.yml from the data folder, with the jar's config.yml (if any) as defaults. */
    @Override
    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(configFile);
        InputStream in = getResource("config.yml");
        if (in != null) {
            // loadConfiguration closes the reader.
            config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8)));
        }
    }

    @Override
    public void saveConfig() {
        try {
            getConfig().save(configFile);
        } catch (IOException e) {
            logger.severe("Could not save " + configFile + ": " + e);
        }
    }

    @Override
    public void saveDefaultConfig() {
        if (!configFile.exists()) {
            saveResource("config.yml", false);
        }
    }

    public PluginCommand getCommand(String name) {
        // This stub looks up only the plugin-prefixed name and keeps name's case; Bukkit first
        // tries the lower-cased plain name, then the prefixed one.
        return server.getPluginCommand(getName().toLowerCase() + ":" + name);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        return null;
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }

    @Override
    public String toString() {
        return description.getFullName();
    }
}
