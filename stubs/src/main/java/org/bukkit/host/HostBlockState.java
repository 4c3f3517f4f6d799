// Stand-in host's block state (implements the Bukkit API's BlockState): a snapshot of a block's type and data.
package org.bukkit.host;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.material.Crops;
import org.bukkit.material.MaterialData;
import org.bukkit.material.NetherWarts;

public class HostBlockState implements BlockState {
    private final Block block;
    private final Material type;
    private final byte data;

    HostBlockState(Block block) {
        this.block = block;
        this.type = block.getType();
        this.data = block.getData();
    }

    @Override
    public Block getBlock() { return block; }

    @Override
    public Material getType() { return type; }

    @Override
    public byte getRawData() { return data; }

    /** Crops for wheat, carrots and potatoes, NetherWarts for nether wart, plain MaterialData otherwise. */
    @Override
    public MaterialData getData() {
        switch (type) {
            case CROPS: case CARROT: case POTATO: return new Crops(type, data);
            case NETHER_WARTS: return new NetherWarts(type, data);
            default: return new MaterialData(type, data);
        }
    }

    @Override
    public World getWorld() { return block.getWorld(); }

    @Override
    public Location getLocation() { return block.getLocation(); }

    /** Writes the snapshot back to the block. */
    @Override
    public boolean update() {
        block.setType(type);
        block.setData(data);
        return true;
    }
}
