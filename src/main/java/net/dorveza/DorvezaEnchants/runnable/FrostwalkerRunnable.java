/*
 * Tracks blocks, with the time each was added, in one static map shared by every instance. On each
 * run it drops every entry held for seven seconds or more and turns that block back to water if it
 * is still ice.
 */
package net.dorveza.DorvezaEnchants.runnable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.Listener;

public class FrostwalkerRunnable implements Runnable, Listener {

    private static Map<Block, Long> blockList = new HashMap<>();

    @Override
    public void run() {
        Iterator<Map.Entry<Block, Long>> iterator = blockList.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<Block, Long> entry = iterator.next();
            // The age is counted in whole seconds by integer division: a block added at 1000 ms
            // stays at 7999 ms (6) and expires at 8000 ms (7).
            if ((System.currentTimeMillis() - entry.getValue()) / 1000 >= 7) {
                Block block = entry.getKey();
                // Only blocks that are still ICE are turned to water; every expired entry is
                // dropped from the map.
                if (block.getType().equals(Material.ICE)) {
                    block.setType(Material.WATER);
                }
                iterator.remove();
            }
        }
    }

    public void addBlock(Block block) {
        // Adding a block that is already present resets its timer.
        blockList.put(block, System.currentTimeMillis());
    }

    public static void clearAllBlocks() {
        Iterator<Map.Entry<Block, Long>> iterator = blockList.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<Block, Long> entry = iterator.next();
            Block block = entry.getKey();
            if (block.getType().equals(Material.ICE)) {
                block.setType(Material.WATER);
                iterator.remove();
            }
        }
        // This also drops entries whose block is no longer ice, which the loop above leaves in
        // place.
        blockList.clear();
    }

}
