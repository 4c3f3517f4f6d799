/*
 * Keeps Shackle-marked items through death. At HIGH priority the death handler filters the
 * victim's inventory and armor down to the stacks carrying Shackle, removes those from the drop
 * list, and stores both arrays in memory under the player's UUID. The respawn handler, or the join
 * handler for a player who left before respawning, puts the arrays back and deletes the entry, so
 * each saved set is restored once. Seize runs earlier at LOW and can clear a slot first, which
 * keeps that item out of what is saved here.
 */
package net.dorveza.DorvezaEnchants.enchant.common;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;

public class ShackleEnchantment extends BaseEnchantment {
    ShackleEnchantment() {
        super("SHACKLE", "Shackle", 1, 1);
    }

    /**
     * Keyed by player UUID, with row 0 holding the main inventory and row 1 the armor. There is
     * one entry per player, so a second death before a restore replaces the first entry.
     */
    private Map<UUID, ItemStack[][]> savedItems = new HashMap<>();

    @Override
    public boolean canEnchantItem(ItemStack item) {
        // Any item type can take Shackle.
        return true;
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGH)
    public void onPlayerDeath(PlayerDeathEvent event) {

        if (event.getEntity() == null) {
            return;
        }

        ItemStack[] contents = event.getEntity().getInventory().getContents();
        for (int slot = 0; slot < contents.length; ++slot) {
            // Non-shackled stacks are nulled in place, so the array keeps its slot positions and a
            // restored item lands back in the slot it came from.
            if (contents[slot] != null && EnchantmentManager.getInstance().getEnchantmentLevel(contents[slot], EnchantmentManager.SHACKLE) <= 0) {
                contents[slot] = null;
            }
        }

        ItemStack[] armor = event.getEntity().getInventory().getArmorContents();
        for (int slot = 0; slot < armor.length; ++slot) {
            if (armor[slot] != null && EnchantmentManager.getInstance().getEnchantmentLevel(armor[slot], EnchantmentManager.SHACKLE) <= 0) {
                armor[slot] = null;
            }
        }

        // Removing the kept stacks from the drops stops them from being both dropped on the ground
        // and restored on respawn.
        event.getDrops().removeAll(Arrays.asList(contents));
        event.getDrops().removeAll(Arrays.asList(armor));

        // The [2][1] shape is only a placeholder, since both rows are replaced by the full-length
        // arrays below.
        ItemStack[][] store = new ItemStack[2][1];
        store[0] = contents;
        store[1] = armor;
        savedItems.put(event.getEntity().getUniqueId(), store);
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    public void onPlayerRespawn(PlayerRespawnEvent event) {
        Player p = event.getPlayer();
        if (p == null) {
            return;
        }

        if (savedItems.containsKey(event.getPlayer().getUniqueId())) {
            p.getInventory().setContents(savedItems.get(p.getUniqueId())[0]);
            p.getInventory().setArmorContents(savedItems.get(p.getUniqueId())[1]);
            savedItems.remove(p.getUniqueId());
            p.updateInventory();
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player p = event.getPlayer();
        if (p == null) {
            return;
        }

        // Same restore as on respawn, for a player who logs in while an entry is still held. On
        // join, not login: the stored player data loaded in between would overwrite it.
        if (savedItems.containsKey(event.getPlayer().getUniqueId())) {
            p.getInventory().setContents(savedItems.get(p.getUniqueId())[0]);
            p.getInventory().setArmorContents(savedItems.get(p.getUniqueId())[1]);
            savedItems.remove(p.getUniqueId());
            p.updateInventory();
        }
    }

    @Override
    public List<String> getDescription() {
        return Arrays.asList(
                ChatColor.WHITE + "Items with this enchant will not",
                ChatColor.WHITE + "be dropped upon death, unless killed",
                ChatColor.WHITE + "by a player with the Seize Enchantment.",
                ChatColor.WHITE + "",
                ChatColor.DARK_PURPLE + "Attaches to all items.");
    }
}
