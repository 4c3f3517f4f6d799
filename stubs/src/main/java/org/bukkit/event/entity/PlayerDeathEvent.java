// Stand-in for the Bukkit API's org.bukkit.event.entity.PlayerDeathEvent (host stand-in, see README).
package org.bukkit.event.entity;

import java.util.List;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PlayerDeathEvent extends EntityDeathEvent {
    private boolean keepInventory;

    /**
     * Takes no death message, unlike Bukkit's constructor and its getDeathMessage.
     */
    public PlayerDeathEvent(Player player, List<ItemStack> drops, int droppedExp) {
        super(player, drops, droppedExp);
    }

    @Override
    public Player getEntity() {
        return (Player) entity;
    }

    public boolean getKeepInventory() {
        return keepInventory;
    }

    public void setKeepInventory(boolean keep) {
        keepInventory = keep;
    }
}
