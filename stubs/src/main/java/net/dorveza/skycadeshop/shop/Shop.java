// Stand-in for the shop plug-in's item shop: an entry per key "item:<MATERIAL>:<durability>" under `prices` in its config.
package net.dorveza.skycadeshop.shop;

import java.util.Optional;

import org.bukkit.plugin.java.JavaPlugin;

public class Shop {
    private final JavaPlugin plugin;

    public Shop(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public Optional<Shoppable> get(String key) {
        String path = "prices." + key;
        return plugin.getConfig().contains(path) ? Optional.of(new Shoppable(plugin.getConfig().getDouble(path))) : Optional.empty();
    }
}
