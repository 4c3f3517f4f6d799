// Stand-in for the Bukkit API's org.bukkit.configuration.file.FileConfigurationOptions (host stand-in, see README).
package org.bukkit.configuration.file;

public class FileConfigurationOptions {
    private boolean copyDefaults;

    public boolean copyDefaults() {
        return copyDefaults;
    }

    /** When true, the defaults are part of the keys and of what is saved. */
    public FileConfigurationOptions copyDefaults(boolean value) {
        copyDefaults = value;
        return this;
    }
}
