// Stand-in for the maker's shop plug-in ("DorvezaShop"): sell prices from its config.yml, payments through Vault.
package net.dorveza.skycadeshop;

import net.dorveza.skycadeshop.shop.Shop;
import net.milkbowl.vault.Vault;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.plugin.java.JavaPlugin;

public class DorvezaShopPlugin extends JavaPlugin {
    private static DorvezaShopPlugin instance;
    private final Shop shop = new Shop(this);

    public DorvezaShopPlugin() {
        instance = this;
    }

    public static DorvezaShopPlugin getInstance() {
        return instance;
    }

    public Economy getEcononmy() {
        return ((Vault) getServer().getPluginManager().getPlugin("Vault")).getEconomy();
    }

    public Shop getShop() {
        return shop;
    }
}
