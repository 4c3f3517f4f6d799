// Stand-in for the prisons plug-in's DropUtil: what a block yields to the tool the player holds.
package net.dorveza.prisons.util.drop;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class DropUtil {
    public static List<ItemStack> handleBreak(Player player, Block block) {
        return new ArrayList<>(block.getDrops(player.getItemInHand()));
    }
}
