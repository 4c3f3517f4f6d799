// Stand-in for the Bukkit API's org.bukkit.configuration.MemorySection (host stand-in, see README).
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.bukkit.configuration.file.FileConfiguration;

/** A section of values kept in memory; the root of the tree is a FileConfiguration. */
public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final MemorySection parent;
    private final String name;

    protected MemorySection(MemorySection parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    protected FileConfiguration root() {
        return parent == null ? (FileConfiguration) this : parent.root();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getCurrentPath() {
        return parent == null ? "" : parent.parent == null ? name : parent.getCurrentPath() + "." + name;
    }

    private String full(String path) {
        return parent == null ? path : getCurrentPath() + "." + path;
    }

    /** The value at the path of the default root, or null. */
    private Object defaultValue(String path) {
        ConfigurationSection d = root().getDefaults();
        return d == null ? null : d.get(full(path));
    }

    /** The section holding the last key of the path (created when asked), or null. */
    private MemorySection holder(String[] keys, boolean create) {
        MemorySection s = this;
        for (int i = 0; i < keys.length - 1; i++) {
            Object sub = s.map.get(keys[i]);
            if (!(sub instanceof MemorySection)) {
                if (!create) {
                    return null;
                }
                sub = new MemorySection(s, keys[i]);
                s.map.put(keys[i], sub);
            }
            s = (MemorySection) sub;
        }
        return s;
    }

    private Object own(String path) {
        // The separator is always a dot here, while Bukkit takes it from the root's options, so a
        // key containing a dot cannot be stored as one key.
        String[] keys = path.split("\\.");
        MemorySection s = holder(keys, false);
        return s == null ? null : s.map.get(keys[keys.length - 1]);
    }

    @Override
    public Object get(String path) {
        // An empty path looks up the key "" here, whereas Bukkit's get returns the section itself
        // for an empty path.
        Object v = own(path);
        return v != null ? v : defaultValue(path);
    }

    @Override
    public Object get(String path, Object def) {
        Object v = own(path);
        return v != null ? v : def;
    }

    @Override
    public boolean contains(String path) {
        return get(path) != null;
    }

    @Override
    public boolean isSet(String path) {
        return root().options().copyDefaults() ? contains(path) : own(path) != null;
    }

    @Override
    public void set(String path, Object value) {
        if (value instanceof ConfigurationSection) {
            createSection(path, ((ConfigurationSection) value).getValues(false));
            return;
        }
        if (value instanceof Map) {
            createSection(path, (Map<?, ?>) value);
            return;
        }
        String[] keys = path.split("\\.");
        MemorySection s = holder(keys, value != null);
        if (s != null) {
            if (value == null) {
                s.map.remove(keys[keys.length - 1]);
            } else {
                s.map.put(keys[keys.length - 1], value);
            }
        }
    }

    @Override
    public ConfigurationSection createSection(String path) {
        String[] keys = path.split("\\.");
        MemorySection s = holder(keys, true);
        MemorySection section = new MemorySection(s, keys[keys.length - 1]);
        s.map.put(section.name, section);
        return section;
    }

    @Override
    public ConfigurationSection createSection(String path, Map<?, ?> values) {
        ConfigurationSection section = createSection(path);
        values.forEach((k, v) -> section.set(String.valueOf(k), v));
        return section;
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        return getValues(deep).keySet();
    }

    @Override
    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> out = new LinkedHashMap<>();
        if (root().options().copyDefaults()) {
            ConfigurationSection ds = parent == null ? root().getDefaults() : parent.defaultSectionOf(name);
            if (ds != null) {
                out.putAll(ds.getValues(deep));
            }
        }
        map.forEach((k, v) -> {
            out.put(k, v);
            if (deep && v instanceof ConfigurationSection) {
                ((ConfigurationSection) v).getValues(true).forEach((k2, v2) -> out.put(k + "." + k2, v2));
            }
        });
        return out;
    }

    private ConfigurationSection defaultSectionOf(String key) {
        Object d = defaultValue(key);
        return d instanceof ConfigurationSection ? (ConfigurationSection) d : null;
    }

    @Override
    public String getString(String path) {
        return getString(path, null);
    }

    @Override
    public String getString(String path, String def) {
        Object v = get(path, def == null ? defaultValue(path) : def);
        return v == null || v instanceof ConfigurationSection ? def : v.toString();
    }

    private Number defaultNumber(String path) {
        Object d = defaultValue(path);
        return d instanceof Number ? (Number) d : 0;
    }

    private Number number(String path, Number def) {
        Object v = get(path, def);
        // A numeric string such as "12" is parsed and gives 12 here, whereas Bukkit's getInt and
        // getDouble return the default for any value that is not a Number.
        if (v instanceof String) {
            try {
                return Double.valueOf((String) v);
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return v instanceof Number ? (Number) v : def;
    }

    @Override
    public int getInt(String path) {
        return number(path, defaultNumber(path)).intValue();
    }

    @Override
    public int getInt(String path, int def) {
        return number(path, def).intValue();
    }

    @Override
    public double getDouble(String path) {
        return number(path, defaultNumber(path)).doubleValue();
    }

    @Override
    public double getDouble(String path, double def) {
        return number(path, def).doubleValue();
    }

    @Override
    public boolean getBoolean(String path) {
        return getBoolean(path, Boolean.TRUE.equals(defaultValue(path)));
    }

    @Override
    public boolean getBoolean(String path, boolean def) {
        Object v = get(path, def);
        return v instanceof Boolean ? (Boolean) v : def;
    }

    @Override
    public List<?> getList(String path) {
        return getList(path, null);
    }

    @Override
    public List<?> getList(String path, List<?> def) {
        Object v = get(path, def == null ? defaultValue(path) : def);
        return v instanceof List ? (List<?>) v : def;
    }

    @Override
    public List<String> getStringList(String path) {
        List<String> out = new ArrayList<>();
        List<?> list = getList(path);
        if (list != null) {
            for (Object o : list) {
                // Any non-null value other than a map is kept via toString, nested lists included,
                // whereas Bukkit keeps only strings and primitive wrappers.
                if (o != null && !(o instanceof Map)) {
                    out.add(o.toString());
                }
            }
        }
        return out;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        Object v = own(path);
        if (v != null) {
            return v instanceof ConfigurationSection ? (ConfigurationSection) v : null;
        }
        return defaultValue(path) instanceof ConfigurationSection ? createSection(path) : null;
    }

    @Override
    public void addDefault(String path, Object value) {
        root().addDefault(full(path), value);
    }

    /** The values as nested maps (sections become maps), for saving. */
    public Map<String, Object> toMap() {
        Map<String, Object> out = new LinkedHashMap<>();
        getValues(false).forEach((k, v) -> out.put(k, v instanceof MemorySection ? ((MemorySection) v).toMap() : v));
        return out;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[path='" + getCurrentPath() + "']";
    }
}
