/*
 * Holds one settings object over settings.yml, created on the first getInstance call, which also
 * writes the three database defaults into the file where they are missing. ConfigEntry.getValue
 * reads through get, which returns the file's current value or the entry's default. getConnection
 * builds a JDBC connection from those three values, read again on each call, so an edited file
 * applies to the next connection.
 */
package net.dorveza.DorvezaCore;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Settings kept in the core's settings.yml, which an admin can edit; changes apply on the next
 * read.
 */
public class CoreSettings {

    private static CoreSettings instance;
    private static final ConfigEntry<String> DATABASE_URL = new ConfigEntry<>("database", "url", "jdbc:mariadb://localhost:3306/test");
    private static final ConfigEntry<String> DATABASE_USERNAME = new ConfigEntry<>("database", "username", "root");
    private static final ConfigEntry<String> DATABASE_PASSWORD = new ConfigEntry<>("database", "password", "");

    private final YamlFile file = new YamlFile("settings.yml");

    public static CoreSettings getInstance() {
        if (instance == null) {
            instance = new CoreSettings();
            // Runs only on first creation, so the defaults are written at most once per instance.
            instance.registerSetting(DATABASE_URL, DATABASE_USERNAME, DATABASE_PASSWORD);
        }
        return instance;
    }

    /**
     * Writes each entry's default where the file has no value for it.
     */
    public void registerSetting(ConfigEntry<?>... entries) {
        Map<String, Object> defaults = new LinkedHashMap<>();

        for (ConfigEntry<?> entry : entries) {
            defaults.put(entry.getPath(), entry.getDefault());
        }

        file.addDefaults(defaults);
    }

    Object get(ConfigEntry<?> entry) {
        // The default is passed again so that a key deleted from the file after registration still
        // yields it.
        return file.get().get(entry.getPath(), entry.getDefault());
    }

    public Connection getConnection() throws SQLException {
        // Each call opens a new connection, which the caller must close.
        return DriverManager.getConnection(DATABASE_URL.getValue(), DATABASE_USERNAME.getValue(), DATABASE_PASSWORD.getValue());
    }

}
