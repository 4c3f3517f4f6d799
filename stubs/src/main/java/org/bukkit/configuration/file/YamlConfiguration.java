// Stand-in for the Bukkit API's org.bukkit.configuration.file.YamlConfiguration (host stand-in, see README).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** A configuration read from and written to YAML (SnakeYAML). */
public class YamlConfiguration extends FileConfiguration {
    private static Yaml yaml() {
        DumperOptions o = new DumperOptions();
        o.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        o.setIndent(2);
        return new Yaml(o);
    }

    @Override
    public String saveToString() {
        Map<String, Object> values = toMap();
        return values.isEmpty() ? "" : yaml().dump(values);
    }

    /** Replaces every value by those of the text; nested maps become sections, keys become strings. */
    @Override
    public void loadFromString(String contents) {
        map.clear();
        Object data = yaml().load(contents);
        if (data instanceof Map) {
            ((Map<?, ?>) data).forEach((k, v) -> set(String.valueOf(k), v));
        } else if (data != null) {
            // Bukkit throws InvalidConfigurationException here; this stub throws
            // IllegalArgumentException, lets SnakeYAML's exceptions through for malformed text,
            // and keeps no header comments.
            throw new IllegalArgumentException("Top level is not a map");
        }
    }

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.exists()) {
            try {
                config.load(file);
            } catch (IOException | RuntimeException e) {
                Logger.getLogger("Host").log(Level.SEVERE, "Cannot load " + file, e);
            }
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(reader);
        } catch (IOException | RuntimeException e) {
            Logger.getLogger("Host").log(Level.SEVERE, "Cannot load configuration", e);
        }
        return config;
    }
}
