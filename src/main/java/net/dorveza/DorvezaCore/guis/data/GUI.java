package net.dorveza.DorvezaCore.guis.data;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.dorveza.DorvezaCore.DorvezaPlugin;
import net.dorveza.DorvezaCore.Localization;
import net.dorveza.DorvezaCore.guis.event.GUIClickEvent;
import net.dorveza.DorvezaCore.utility.ItemBuilder;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/**
 * A GUI built from its section of the core's guis.yml:
 * <pre>
 * Name:
 *   title: '&amp;bTitle'
 *   rows: 3
 *   buttons:
 *     '4': {item: 'DIAMOND:0', name: '&amp;bName', lore: [...], action: ..., action-value: ...,
 *           permission: ..., message: ..., sound: ...}
 * </pre>
 */
public class GUI implements InventoryHolder {

    private static final Map<String, Function<GUI, ?>> inits = new HashMap<>();

    private final String title;
    private final int rows;
    private final Map<Integer, Button> map = new HashMap<>();
    private Inventory inventory;

    private GUI(String name, ConfigurationSection section) {
        title = color(section.getString("title", name));
        rows = section.getInt("rows", 3);

        for (int slot = 0; slot < rows * 9; slot++) {
            map.put(slot, null);
        }

        ConfigurationSection buttons = section.getConfigurationSection("buttons");

        if (buttons != null) {
            for (String id : buttons.getKeys(false)) {
                ConfigurationSection button = buttons.getConfigurationSection(id);
                String[] type = button.getString("item", "STONE").split(":");
                ItemBuilder item = new ItemBuilder(new ItemStack(Material.valueOf(type[0].toUpperCase()), 1, type.length > 1 ? Short.parseShort(type[1]) : 0));

                if (button.contains("name")) item.setDisplayName(color(button.getString("name")));
                if (button.contains("lore")) item.addToLore(button.getStringList("lore").stream().map(GUI::color).toArray(String[]::new));

                map.put(Integer.parseInt(id), new Button(id, button.getString("action", ""), button.getString("action-value", ""),
                        button.getString("permission", ""), button.getString("message", ""), button.getString("sound", ""), item.build()));
            }
        }

        Function<GUI, ?> init = inits.get(name);
        if (init != null) init.apply(this);
    }

    /**
     * Runs each time the GUI of that name is built, before it is shown.
     */
    public static void setInit(String name, Function<GUI, ?> init) {
        inits.put(name, init);
    }

    /**
     * Builds the named GUI from guis.yml and opens it; null if guis.yml has no such GUI.
     */
    public static GUI openGUI(Player player, String name) {
        ConfigurationSection section = YamlConfiguration.loadConfiguration(DorvezaPlugin.coreFile("guis.yml")).getConfigurationSection(name);

        if (section == null) return null;

        GUI gui = new GUI(name, section);
        gui.open(player);
        return gui;
    }

    public static void closeGUI(Player player) {
        player.closeInventory();
    }

    /**
     * Slot to button; empty slots hold null.
     */
    public Map<Integer, Button> getMap() {
        return map;
    }

    public void open(Player player) {
        inventory = Bukkit.createInventory(this, rows * 9, title);

        map.forEach((slot, button) -> {
            if (button != null) inventory.setItem(slot, button.getItem(player));
        });

        player.openInventory(inventory);
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    /**
     * Every click is cancelled. A click on a button with an action, by a player allowed to use it,
     * fires GUIClickEvent and then sends the button's message and plays its sound.
     */
    public void click(InventoryClickEvent event) {
        event.setCancelled(true);

        Button button = map.get(event.getRawSlot());
        Player player = (Player) event.getWhoClicked();

        if (button == null || button.getAction().isEmpty()) return;

        if (!button.getActionPermission().isEmpty() && !player.hasPermission(button.getActionPermission())) {
            player.sendMessage(Localization.getInstance().tl("dorveza.global.access-denied"));
            return;
        }

        GUIClickEvent clickEvent = new GUIClickEvent(player, button);
        Bukkit.getPluginManager().callEvent(clickEvent);

        if (clickEvent.isCancelled()) return;

        if (!button.getActionMessage().isEmpty()) player.sendMessage(color(button.getActionMessage()));
        if (!button.getSound().isEmpty()) player.playSound(player.getLocation(), Sound.valueOf(button.getSound()), 1, 1);
    }

    private static String color(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

}
