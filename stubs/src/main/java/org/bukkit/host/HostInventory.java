// Stand-in host's inventory (CraftBukkit's CraftInventory): chests and the fat base of the other inventories (host stand-in, see README).
package org.bukkit.host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class HostInventory implements Inventory {
    /** Slots 0..size-1 are the contents; subclasses may keep extra slots after them. */
    protected final ItemStack[] items;
    private final int size;
    private final InventoryType type;
    private final InventoryHolder holder;
    private final String title;
    private final List<HumanEntity> viewers = new ArrayList<>();
    private String renameText;

    public HostInventory(InventoryHolder holder, InventoryType type, int size, String title) {
        this(holder, type, size, title, size);
    }

    protected HostInventory(InventoryHolder holder, InventoryType type, int size, String title, int slots) {
        this.holder = holder;
        this.type = type;
        this.size = size;
        this.title = title == null ? type.getDefaultTitle() : title;
        this.items = new ItemStack[slots];
    }

    @Override
    public int getSize() {
        return size;
    }

    @Override
    public int getMaxStackSize() {
        // Fixed at 64 in this stub; CraftBukkit returns the inventory's own limit, which
        // setMaxStackSize can change.
        return 64;
    }

    @Override
    public String getName() {
        return title;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public InventoryType getType() {
        return type;
    }

    @Override
    public InventoryHolder getHolder() {
        return holder;
    }

    /** The live list: opening a view adds the player, closing it must remove them. */
    @Override
    public List<HumanEntity> getViewers() {
        return viewers;
    }

    /** The stored stack itself (changes to it change the slot, as a CraftBukkit mirror does); null when empty. */
    @Override
    public ItemStack getItem(int index) {
        return items[index];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = item == null || item.getType() == Material.AIR || item.getAmount() <= 0 ? null : item.clone();
        if (index < 2) {
            anvilResult();
        }
    }

    /** Anvils: as the server does on a change of the ingredients or the rename text, the result is the first item, renamed. */
    private void anvilResult() {
        if (type != InventoryType.ANVIL) {
            return;
        }
        ItemStack result = items[0] == null || items[1] == null && renameText == null ? null : items[0].clone();
        if (result != null && renameText != null) {
            org.bukkit.inventory.meta.ItemMeta meta = result.getItemMeta();
            meta.setDisplayName(renameText);
            result.setItemMeta(meta);
        }
        items[2] = result;
    }

    /**
     * A null element fails here with a NullPointerException when its amount is read; CraftBukkit
     * rejects null elements up front with an IllegalArgumentException.
     */
    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < add.length; i++) {
            ItemStack item = add[i];
            int amount = item.getAmount();
            int max = Math.min(getMaxStackSize(), item.getMaxStackSize());
            for (int pass = 0; pass < 2 && amount > 0; pass++) {
                for (int slot = 0; slot < size && amount > 0; slot++) {
                    ItemStack in = items[slot];
                    if (pass == 0 ? in != null && in.isSimilar(item) && in.getAmount() < max : in == null) {
                        int have = in == null ? 0 : in.getAmount();
                        int put = Math.min(max - have, amount);
                        if (in == null) {
                            in = item.clone();
                            items[slot] = in;
                        }
                        in.setAmount(have + put);
                        amount -= put;
                    }
                }
            }
            if (amount > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(amount);
                left.put(i, rest);
            }
        }
        return left;
    }

    @Override
    public ItemStack[] getContents() {
        return Arrays.copyOf(items, size);
    }

    /**
     * An array longer than the inventory is cut to size here, while CraftBukkit throws
     * IllegalArgumentException for it; as in CraftBukkit, a shorter one clears the slots past its
     * end.
     */
    @Override
    public void setContents(ItemStack[] contents) {
        for (int i = 0; i < size; i++) {
            setItem(i, i < contents.length ? contents[i] : null);
        }
    }

    @Override
    public int firstEmpty() {
        for (int i = 0; i < size; i++) {
            if (items[i] == null) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void remove(ItemStack item) {
        for (int i = 0; i < size; i++) {
            if (item != null && item.equals(items[i])) {
                items[i] = null;
            }
        }
    }

    @Override
    public void clear() {
        Arrays.fill(items, null);
    }

    @Override
    public Iterator<ItemStack> iterator() {
        return Arrays.asList(getContents()).iterator();
    }

    /** Anvils: the text typed into the rename field (null when none). */
    public String getRenameText() {
        return renameText;
    }

    public void setRenameText(String renameText) {
        this.renameText = renameText;
        anvilResult();
    }
}
