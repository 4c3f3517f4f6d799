package net.dorveza.DorvezaCore;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

/**
 * Chat texts by key, kept in the core's messages.yml where an admin can edit them. '&' colour
 * codes are translated when a text is read.
 */
public class Localization {

    private static Localization instance;
    private final YamlFile file = new YamlFile("messages.yml");

    public static Localization getInstance() {
        if (instance == null) {
            instance = new Localization();
            instance.registerMessages("dorveza.global",
                    new Message("access-denied", "&cYou do not have permission to do that!"),
                    new Message("players-only", "&cOnly players can do that!"));
        }
        return instance;
    }

    /**
     * An unknown key gives the key itself.
     */
    public String tl(String key) {
        return ChatColor.translateAlternateColorCodes('&', file.get().getString(key, key));
    }

    /**
     * Each message's key becomes "<namespace>.<path>"; its default is written to the file unless
     * the file already has a text for it.
     */
    public void registerMessages(String namespace, Message... messages) {
        Map<String, Object> defaults = new LinkedHashMap<>();

        for (Message message : messages) {
            message.key = namespace + "." + message.path;
            defaults.put(message.key, message.def);
        }

        file.addDefaults(defaults);
    }

    public static class Message {

        private final String path;
        private final String def;
        private String key;

        public Message(String path, String def) {
            this.path = path;
            this.def = def;
        }

        /**
         * The default text is used until the message is registered.
         */
        public String getMessage() {
            return key == null ? ChatColor.translateAlternateColorCodes('&', def) : getInstance().tl(key);
        }

        /**
         * Sends the text with each placeholder replaced by the value that follows it.
         */
        public void msg(CommandSender sender, String... replacements) {
            String text = getMessage();

            for (int i = 0; i + 1 < replacements.length; i += 2) {
                text = text.replace(replacements[i], replacements[i + 1]);
            }

            sender.sendMessage(text);
        }

    }

}
