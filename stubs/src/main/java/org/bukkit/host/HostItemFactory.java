// Stand-in host's ItemFactory (Bukkit.getItemFactory()): new empty metas (host stand-in, see README).
package org.bukkit.host;

import org.bukkit.Material;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.inventory.meta.ItemMeta;

public class HostItemFactory implements ItemFactory {
    public static final HostItemFactory INSTANCE = new HostItemFactory();

    @Override
    public ItemMeta getItemMeta(Material material) {
        return material == Material.AIR ? null : new HostItemMeta();
    }
}
