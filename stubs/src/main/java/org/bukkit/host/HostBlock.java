// Stand-in host's block (implements the Bukkit API's Block): a place in a HostWorld with a type and a data byte.
package org.bukkit.host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.inventory.ItemStack;

public class HostBlock implements Block {
    private static final Object[] AIR = {Material.AIR, (byte) 0};
    private final HostWorld world;
    private final int x, y, z;

    public HostBlock(HostWorld world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    private List<Integer> key() {
        return Arrays.asList(x, y, z);
    }

    private void set(Material type, byte data) {
        if (type == Material.AIR) {
            world.blocks.remove(key());
        } else {
            world.blocks.put(key(), new Object[]{type, data});
        }
    }

    @Override
    public Material getType() {
        return (Material) world.blocks.getOrDefault(key(), AIR)[0];
    }

    @Override
    public void setType(Material type) {
        set(type, (byte) 0);
    }

    @Override
    public void setType(Material type, boolean applyPhysics) {
        // applyPhysics is ignored, so neighbours never update; Bukkit with true applies physics
        // around the block.
        setType(type);
    }

    @Override
    public byte getData() {
        return (Byte) world.blocks.getOrDefault(key(), AIR)[1];
    }

    @Override
    public void setData(byte data) {
        set(getType(), data);
    }

    @Override
    public void setData(byte data, boolean applyPhysics) {
        setData(data);
    }

    @Override
    public int getX() { return x; }

    @Override
    public int getY() { return y; }

    @Override
    public int getZ() { return z; }

    @Override
    public World getWorld() { return world; }

    @Override
    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    @Override
    public Block getRelative(BlockFace face) {
        return getRelative(face.getModX(), face.getModY(), face.getModZ());
    }

    @Override
    public Block getRelative(int dx, int dy, int dz) {
        return world.getBlockAt(x + dx, y + dy, z + dz);
    }

    @Override
    public BlockState getState() {
        return new HostBlockState(this);
    }

    @Override
    public Collection<ItemStack> getDrops() {
        return drops(getType(), getData());
    }

    /** As getDrops(), but stone-like blocks yield nothing unless broken with a pickaxe. */
    @Override
    public Collection<ItemStack> getDrops(ItemStack tool) {
        Material t = getType();
        // Any pickaxe tier passes, so a wooden pickaxe gets diamond ore's diamond; in the game
        // diamond ore needs an iron or better pickaxe.
        boolean pick = tool != null && tool.getType().name().endsWith("PICKAXE");
        boolean needsPick = t.name().endsWith("_ORE") || t == Material.STONE || t == Material.COBBLESTONE
                || t == Material.OBSIDIAN;
        return needsPick && !pick ? new ArrayList<>() : getDrops();
    }

    /** What a block of this type and data yields, by the game's rules (fixed amounts, no fortune). */
    static List<ItemStack> drops(Material type, byte data) {
        List<ItemStack> l = new ArrayList<>();
        switch (type) {
            // Leaves always yield nothing here; in the game they sometimes drop a sapling.
            case AIR: case WATER: case STATIONARY_WATER: case LAVA: case STATIONARY_LAVA: case FIRE: case ICE:
            case GLASS: case THIN_GLASS: case STAINED_GLASS: case STAINED_GLASS_PANE: case LEAVES: case LEAVES_2:
            case LONG_GRASS: case DEAD_BUSH: case BEDROCK: case BARRIER: case PORTAL: case ENDER_PORTAL:
            case ENDER_PORTAL_FRAME: case PISTON_EXTENSION: case PISTON_MOVING_PIECE: case MOB_SPAWNER: case SNOW:
            case PACKED_ICE: case FROSTED_ICE: case WEB:
                break;
            case CROPS:
                if (data >= 7) l.add(new ItemStack(Material.WHEAT));
                l.add(new ItemStack(Material.SEEDS));
                break;
            case CARROT: case POTATO:
                Material item = type == Material.CARROT ? Material.CARROT_ITEM : Material.POTATO_ITEM;
                l.add(new ItemStack(item));
                if (data >= 7) l.add(new ItemStack(item));
                break;
            case NETHER_WARTS:
                l.add(new ItemStack(Material.NETHER_STALK, data >= 3 ? 2 : 1));
                break;
            case COCOA:
                l.add(new ItemStack(Material.INK_SACK, (data >> 2) >= 2 ? 3 : 1, (short) 3));
                break;
            case MELON_STEM: l.add(new ItemStack(Material.MELON_SEEDS)); break;
            case PUMPKIN_STEM: l.add(new ItemStack(Material.PUMPKIN_SEEDS)); break;
            case MELON_BLOCK: l.add(new ItemStack(Material.MELON, 3)); break;
            case SUGAR_CANE_BLOCK: l.add(new ItemStack(Material.SUGAR_CANE)); break;
            case STONE: l.add(new ItemStack(data == 0 ? Material.COBBLESTONE : Material.STONE, 1, (short) data)); break;
            case GRASS: case MYCEL: case SOIL: l.add(new ItemStack(Material.DIRT)); break;
            case COAL_ORE: l.add(new ItemStack(Material.COAL)); break;
            case DIAMOND_ORE: l.add(new ItemStack(Material.DIAMOND)); break;
            case EMERALD_ORE: l.add(new ItemStack(Material.EMERALD)); break;
            case QUARTZ_ORE: l.add(new ItemStack(Material.QUARTZ)); break;
            case LAPIS_ORE: l.add(new ItemStack(Material.INK_SACK, 4, (short) 4)); break;
            case REDSTONE_ORE: case GLOWING_REDSTONE_ORE: l.add(new ItemStack(Material.REDSTONE, 4)); break;
            // Always 3 here, where the game drops 2 to 4 glowstone dust.
            case GLOWSTONE: l.add(new ItemStack(Material.GLOWSTONE_DUST, 3)); break;
            case CLAY: l.add(new ItemStack(Material.CLAY_BALL, 4)); break;
            case SNOW_BLOCK: l.add(new ItemStack(Material.SNOW_BALL, 4)); break;
            case BOOKSHELF: l.add(new ItemStack(Material.BOOK, 3)); break;
            case REDSTONE_WIRE: l.add(new ItemStack(Material.REDSTONE)); break;
            case BURNING_FURNACE: l.add(new ItemStack(Material.FURNACE)); break;
            case REDSTONE_LAMP_ON: l.add(new ItemStack(Material.REDSTONE_LAMP_OFF)); break;
            default:
                boolean keepsData = type == Material.WOOL || type == Material.WOOD || type == Material.LOG
                        || type == Material.LOG_2 || type == Material.SAPLING || type == Material.STAINED_CLAY
                        || type == Material.SAND || type == Material.SMOOTH_BRICK || type == Material.SANDSTONE;
                l.add(new ItemStack(type, 1, keepsData ? (short) (data & (type.name().startsWith("LOG") ? 3 : 15)) : 0));
        }
        return l;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof HostBlock)) return false;
        HostBlock b = (HostBlock) o;
        return world == b.world && x == b.x && y == b.y && z == b.z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(world.getName(), x, y, z);
    }

    @Override
    public String toString() {
        return "Block{" + world.getName() + "," + x + "," + y + "," + z + "," + getType() + ":" + getData() + "}";
    }
}
