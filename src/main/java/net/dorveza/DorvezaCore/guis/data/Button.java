/*
 * Holds a button's id, click settings and shown item, without changing them after construction.
 * GUI builds these from guis.yml, using "" for unset texts, and on a click reads the action,
 * permission, message and sound.
 */
package net.dorveza.DorvezaCore.guis.data;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * A GUI button: its shown item and what a click on it does. Unset texts are empty.
 */
public class Button {

    private final String id;
    private final String action;
    private final String actionValue;
    private final String actionPermission;
    private final String actionMessage;
    private final String sound;
    private final ItemStack item;

    public Button(String id, String action, String actionValue, String actionPermission, String actionMessage, String sound, ItemStack item) {
        this.id = id;
        this.action = action;
        this.actionValue = actionValue;
        this.actionPermission = actionPermission;
        this.actionMessage = actionMessage;
        this.sound = sound;
        this.item = item;
    }

    public String getId() {
        return id;
    }

    public String getAction() {
        return action;
    }

    public String getActionValue() {
        return actionValue;
    }

    public String getActionPermission() {
        return actionPermission;
    }

    public String getActionMessage() {
        return actionMessage;
    }

    public String getSound() {
        return sound;
    }

    /**
     * The player is ignored here, so every viewer sees the same item; ConditionalButton overrides
     * this to choose one per viewer.
     */
    public ItemStack getItem(Player player) {
        return item;
    }

}
