// Stand-in for the Bukkit API's org.bukkit.plugin.PluginDescriptionFile (host stand-in, see README).
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.yaml.snakeyaml.Yaml;

/** The parsed plugin.yml. */
public final class PluginDescriptionFile {
    private final Map<String, Object> map;

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream stream) {
        map = (Map<String, Object>) new Yaml().load(stream);
    }

    public String getName() {
        // A missing key reads as the string "null" here, and spaces stay in the name; Bukkit
        // rejects a plugin.yml lacking name, main or version and turns spaces into underscores.
        return String.valueOf(map.get("name"));
    }

    public String getMain() {
        return String.valueOf(map.get("main"));
    }

    public String getVersion() {
        return String.valueOf(map.get("version"));
    }

    public String getFullName() {
        return getName() + " v" + getVersion();
    }

    public List<String> getDepend() {
        return list("depend");
    }

    public List<String> getSoftDepend() {
        return list("softdepend");
    }

    /** Command name to its settings (description, usage, permission, aliases). */
    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        Map<String, Map<String, Object>> commands = new LinkedHashMap<>();
        Map<String, Object> raw = (Map<String, Object>) map.get("commands");
        if (raw != null) {
            raw.forEach((k, v) -> commands.put(k, v == null ? new LinkedHashMap<>() : (Map<String, Object>) v));
        }
        return commands;
    }

    @SuppressWarnings("unchecked")
    private List<String> list(String key) {
        Object v = map.get(key);
        List<String> out = new ArrayList<>();
        if (v instanceof List) {
            ((List<Object>) v).forEach(o -> out.add(String.valueOf(o)));
        } else if (v != null) {
            out.add(String.valueOf(v));
        }
        return out;
    }
}
