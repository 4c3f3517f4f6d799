// Stand-in for the Bukkit API's org.bukkit.metadata.FixedMetadataValue (host stand-in, see README).
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

/**
 * Unlike Bukkit, which converts a non-numeric string to 0, asInt here throws NumberFormatException
 * for one.
 */
public class FixedMetadataValue implements MetadataValue {
    private final Plugin plugin;
    private final Object value;

    public FixedMetadataValue(Plugin owningPlugin, Object value) {
        this.plugin = owningPlugin;
        this.value = value;
    }

    @Override
    public Object value() {
        return value;
    }

    @Override
    public int asInt() {
        return value instanceof Number ? ((Number) value).intValue() : value == null ? 0 : Integer.parseInt(asString().trim());
    }

    @Override
    public boolean asBoolean() {
        return value instanceof Boolean ? (Boolean) value : value instanceof Number ? ((Number) value).intValue() != 0
                : value != null && Boolean.parseBoolean(asString());
    }

    @Override
    public String asString() {
        return value == null ? "" : value.toString();
    }

    @Override
    public Plugin getOwningPlugin() {
        return plugin;
    }

}
