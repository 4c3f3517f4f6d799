package net.dorveza.DorvezaCore;

/**
 * A setting at "<section>.<key>" of the core settings, with its default value.
 */
public class ConfigEntry<T> {

    private final String path;
    private final T def;

    public ConfigEntry(String section, String key, T def) {
        this.path = section + "." + key;
        this.def = def;
    }

    String getPath() {
        return path;
    }

    T getDefault() {
        return def;
    }

    @SuppressWarnings("unchecked")
    public T getValue() {
        return (T) CoreSettings.getInstance().get(this);
    }

}
