// Stand-in for the Bukkit API's org.bukkit.configuration.ConfigurationSection (host stand-in, see README).
package org.bukkit.configuration;

import java.util.List;
import java.util.Map;
import java.util.Set;

/** Values by dotted path ("a.b.c"); a value missing here falls back to the root's defaults. */
public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);

    Map<String, Object> getValues(boolean deep);

    boolean contains(String path);

    boolean isSet(String path);

    String getName();

    String getCurrentPath();

    Object get(String path);

    Object get(String path, Object def);

    void set(String path, Object value);

    ConfigurationSection createSection(String path);

    ConfigurationSection createSection(String path, Map<?, ?> map);

    String getString(String path);

    String getString(String path, String def);

    int getInt(String path);

    int getInt(String path, int def);

    double getDouble(String path);

    double getDouble(String path, double def);

    boolean getBoolean(String path);

    boolean getBoolean(String path, boolean def);

    List<?> getList(String path);

    List<?> getList(String path, List<?> def);

    List<String> getStringList(String path);

    ConfigurationSection getConfigurationSection(String path);

    void addDefault(String path, Object value);
}
