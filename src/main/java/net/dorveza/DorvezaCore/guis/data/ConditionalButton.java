/*
 * Passes a null item to Button, so the shown item comes only from the subclass's getItem, which
 * GUI.open calls for each viewer.
 */
package net.dorveza.DorvezaCore.guis.data;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * A button whose item is chosen for each viewer.
 */
public abstract class ConditionalButton extends Button {

    public ConditionalButton(String id, String action, String actionValue, String actionPermission, String actionMessage, String sound) {
        super(id, action, actionValue, actionPermission, actionMessage, sound, null);
    }

    @Override
    public abstract ItemStack getItem(Player player);

}
