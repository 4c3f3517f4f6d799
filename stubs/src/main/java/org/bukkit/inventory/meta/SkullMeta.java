// Stand-in for the Bukkit API's org.bukkit.inventory.meta.SkullMeta (host stand-in, see README).
package org.bukkit.inventory.meta;

public interface SkullMeta extends ItemMeta {
    String getOwner();

    boolean setOwner(String owner);

    SkullMeta clone();
}
