// Stand-in for the Bukkit API's org.bukkit.configuration.file.FileConfiguration (host stand-in, see README).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.MemorySection;

/** Root of a configuration tree that reads and writes a text form, with a defaults tree. */
public abstract class FileConfiguration extends MemorySection {
    /**
     * Only copyDefaults is held here, while Bukkit's options also carry the header, indent and
     * path separator.
     */
    private final FileConfigurationOptions options = new FileConfigurationOptions();
    private ConfigurationSection defaults;

    protected FileConfiguration() {
        super(null, "");
    }

    public abstract String saveToString();

    public abstract void loadFromString(String contents);

    public FileConfigurationOptions options() {
        return options;
    }

    public ConfigurationSection getDefaults() {
        return defaults;
    }

    public void setDefaults(ConfigurationSection defaults) {
        // Null is accepted and clears the defaults, whereas Bukkit rejects a null argument with
        // IllegalArgumentException.
        this.defaults = defaults;
    }

    @Override
    public void addDefault(String path, Object value) {
        if (defaults == null) {
            defaults = new YamlConfiguration();
        }
        defaults.set(path, value);
    }

    public void addDefaults(Map<String, Object> values) {
        values.forEach(this::addDefault);
    }

    public void save(File file) throws IOException {
        if (file.getAbsoluteFile().getParentFile() != null) {
            file.getAbsoluteFile().getParentFile().mkdirs();
        }
        Files.write(file.toPath(), saveToString().getBytes(StandardCharsets.UTF_8));
    }

    public void load(File file) throws IOException {
        loadFromString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    public void load(Reader reader) throws IOException {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[4096];
        for (int n; (n = reader.read(buf)) > 0; ) {
            sb.append(buf, 0, n);
        }
        reader.close();
        loadFromString(sb.toString());
    }
}
