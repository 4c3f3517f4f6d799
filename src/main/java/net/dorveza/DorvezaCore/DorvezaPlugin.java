package net.dorveza.DorvezaCore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

import net.dorveza.DorvezaCore.guis.GuiClickListener;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Base of the Dorveza plug-ins. The first one loaded on a server is the core: the shared settings,
 * messages and GUI files live in its data folder and it registers the GUI click listener.
 */
public abstract class DorvezaPlugin extends JavaPlugin {

    private static DorvezaPlugin core;
    private final Map<String, Object> configDefaults = new TreeMap<>();

    @Override
    public void onLoad() {

        if (core == null) core = this;

    }

    @Override
    public void onEnable() {

        if (core == this) registerListeners(new GuiClickListener());

    }

    public void registerListeners(Listener... listeners) {
        for (Listener listener : listeners) {
            getServer().getPluginManager().registerEvents(listener, this);
        }
    }

    /**
     * Dotted keys become nested sections; a configuration value stands for an empty section.
     */
    public void setConfigDefaults(Map<String, Object> defaults) {
        configDefaults.putAll(defaults);
    }

    /**
     * Writes the defaults missing from config.yml into it, keeping the values already there, then
     * loads the file.
     */
    public void loadDefaultConfig() {
        FileConfiguration config = getConfig();

        configDefaults.forEach((key, value) -> {
            if (config.contains(key)) return;

            if (value instanceof ConfigurationSection) config.createSection(key);
            else config.set(key, value);
        });

        saveConfig();
        reloadConfig();
    }

    /**
     * A file in the core's data folder, copied from the core's jar first when missing there.
     */
    public static File coreFile(String name) {
        File file = new File(core.getDataFolder(), name);

        if (!file.exists()) {
            try (InputStream in = core.getResource(name)) {
                if (in != null) {
                    file.getParentFile().mkdirs();
                    Files.copy(in, file.toPath());
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        return file;
    }

}
