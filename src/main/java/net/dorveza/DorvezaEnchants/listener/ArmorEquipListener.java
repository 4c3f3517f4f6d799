package net.dorveza.DorvezaEnchants.listener;

import java.util.List;

import net.dorveza.DorvezaEnchants.events.ArmorEquipEvent;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Fires ArmorEquipEvent when a player puts armour on or takes it off. A cancelled event, or a new
 * piece of a blocked material, cancels the click or interaction, so nothing moves.
 */
public class ArmorEquipListener implements Listener {

    private final List<String> blockedMaterials;

    public ArmorEquipListener(List<String> blockedMaterials) {
        this.blockedMaterials = blockedMaterials;
    }

    /**
     * Only the player's own inventory view (a CRAFTING top inventory) has armour slots, and only
     * there does a shift-click move armour into them.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player) || event.getClickedInventory() == null
                || event.getView().getTopInventory().getType() != InventoryType.CRAFTING) {
            return;
        }

        Player player = (Player) event.getWhoClicked();
        ItemStack current = event.getCurrentItem();
        ItemStack cursor = event.getCursor();
        ArmorType type;
        ItemStack oldPiece = null;
        ItemStack newPiece = null;

        if (event.isShiftClick()) {
            type = ArmorType.matchType(current);
            if (type == null) {
                return;
            }
            if (event.getSlotType() == SlotType.ARMOR) {
                // Shift-clicking a worn piece takes it off.
                oldPiece = current;
            } else {
                // A shift-clicked piece only goes on from storage or the hot bar, and when its slot is empty.
                if (event.getSlotType() != SlotType.CONTAINER && event.getSlotType() != SlotType.QUICKBAR || !isEmpty(getWorn(player, type))) {
                    return;
                }
                newPiece = current;
            }
        } else if (event.getSlotType() == SlotType.ARMOR) {
            if (isEmpty(current) && isEmpty(cursor)) {
                return;
            }
            type = ArmorType.matchType(isEmpty(cursor) ? current : cursor);
            // The game refuses a cursor item that does not fit the clicked slot.
            if (type == null || type.getSlot() != event.getRawSlot()) {
                return;
            }
            oldPiece = current;
            newPiece = cursor;
        } else {
            return;
        }

        if (!call(player, type, oldPiece, newPiece)) {
            event.setCancelled(true);
        }
    }

    /**
     * Right-clicking with armour in hand puts it on, but only into an empty slot.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerInteract(PlayerInteractEvent event) {
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }

        ArmorType type = ArmorType.matchType(event.getItem());

        if (type == null || !isEmpty(getWorn(event.getPlayer(), type))) {
            return;
        }

        if (!call(event.getPlayer(), type, null, event.getItem())) {
            event.setCancelled(true);
            event.getPlayer().updateInventory();
        }
    }

    /**
     * Returns whether the change may go ahead. A blocked material never goes on, and no event is
     * fired for it.
     */
    private boolean call(Player player, ArmorType type, ItemStack oldPiece, ItemStack newPiece) {
        if (!isEmpty(newPiece) && blockedMaterials.contains(newPiece.getType().name())) {
            return false;
        }

        ArmorEquipEvent event = new ArmorEquipEvent(player, type, oldPiece, newPiece);
        Bukkit.getPluginManager().callEvent(event);
        return !event.isCancelled();
    }

    /**
     * The armour contents run from boots (0) to helmet (3), so raw slot 8 maps to 0 and 5 to 3.
     */
    private static ItemStack getWorn(Player player, ArmorType type) {
        return player.getInventory().getArmorContents()[8 - type.getSlot()];
    }

    private static boolean isEmpty(ItemStack item) {
        return item == null || item.getType() == Material.AIR;
    }
}
