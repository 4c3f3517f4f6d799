package net.dorveza.DorvezaCore;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * A YAML file of the core's data folder, read again whenever an admin has changed it.
 */
class YamlFile {

    private final File file;
    private YamlConfiguration config;
    private long lastModified = -1;

    YamlFile(String name) {
        file = DorvezaPlugin.coreFile(name);
    }

    YamlConfiguration get() {
        if (file.lastModified() != lastModified) {
            config = file.exists() ? YamlConfiguration.loadConfiguration(file) : new YamlConfiguration();
            lastModified = file.lastModified();
        }
        return config;
    }

    /**
     * Writes each default whose path is not set yet, saving the file if any was missing.
     */
    void addDefaults(Map<String, Object> defaults) {
        YamlConfiguration config = get();
        int missing = 0;

        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            if (config.contains(entry.getKey())) continue;

            config.set(entry.getKey(), entry.getValue());
            missing++;
        }

        if (missing == 0) return;

        try {
            file.getParentFile().mkdirs();
            config.save(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        lastModified = file.lastModified();
    }

}
