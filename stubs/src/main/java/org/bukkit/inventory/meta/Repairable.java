// Stand-in for the Bukkit API's org.bukkit.inventory.meta.Repairable (host stand-in, see README).
package org.bukkit.inventory.meta;

public interface Repairable {
    int getRepairCost();

    void setRepairCost(int cost);
}
