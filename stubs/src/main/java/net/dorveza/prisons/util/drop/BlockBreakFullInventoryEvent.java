// Stand-in for the prisons plug-in's event: a broken block's drops did not all fit in the player's inventory.
package net.dorveza.prisons.util.drop;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class BlockBreakFullInventoryEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Player player;
    private final Block block;
    private final List<ItemStack> leftovers;

    public BlockBreakFullInventoryEvent(Player player, Block block, List<ItemStack> leftovers) {
        this.player = player;
        this.block = block;
        this.leftovers = leftovers;
    }

    public Player getPlayer() { return player; }
    public Block getBlock() { return block; }
    public List<ItemStack> getLeftovers() { return leftovers; }

    public void call() {
        Bukkit.getPluginManager().callEvent(this);
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
