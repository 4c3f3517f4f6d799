/*
 * Plugin entry point. onLoad registers two WorldGuard region flags. onEnable writes config
 * defaults, registers listeners and commands, wraps the "enchant" buttons of the Enchants GUI,
 * registers chat messages, loads hooks and mechanics, and records whether the server is a 1.8
 * build. The constructor stores a static instance, which other classes such as CooldownManager use
 * as the owner of their scheduled tasks.
 */
package net.dorveza.DorvezaEnchants;

import com.sk89q.worldguard.protection.flags.BooleanFlag;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.dorveza.DorvezaCore.Localization;
import net.dorveza.DorvezaCore.DorvezaPlugin;
import net.dorveza.DorvezaCore.guis.data.Button;
import net.dorveza.DorvezaCore.guis.data.ConditionalButton;
import net.dorveza.DorvezaCore.guis.data.GUI;
import net.dorveza.DorvezaEnchants.command.EnchantedBookCommand;
import net.dorveza.DorvezaEnchants.command.EnchantsCommand;
import net.dorveza.DorvezaEnchants.enchant.common.EnchantmentManager;
import net.dorveza.DorvezaEnchants.hook.Hook;
import net.dorveza.DorvezaEnchants.listener.ArmorEquipListener;
import net.dorveza.DorvezaEnchants.listener.GUIListener;
import net.dorveza.DorvezaEnchants.listener.ProtectionListener;
import net.dorveza.DorvezaEnchants.mechanics.Mechanics;
import net.dorveza.DorvezaEnchants.runnable.FrostwalkerRunnable;
import net.dorveza.skycadeworldguardapi.WorldGuardAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class DorvezaEnchantsPlugin extends DorvezaPlugin {

    /**
     * Set in the constructor, so getInstance works before onLoad and onEnable run.
     */
    private static DorvezaEnchantsPlugin instance;
    /**
     * Stays false until defaults() reads it from the config during onEnable.
     */
    public boolean disableAnvils = false;

    public static DorvezaEnchantsPlugin getInstance() {

        return instance;

    }

    /**
     * Created when the class loads, so both flags exist by the time onLoad registers them.
     */
    public static BooleanFlag SNOWBALL_GUN_DAMAGE = new BooleanFlag("snowball-gun-damage");
    public static BooleanFlag ENCHANTS_EDIT_DENY = new BooleanFlag("enchants-edit-deny");


    /**
     * False until the last step of onEnable sets it, so code running earlier sees false.
     */
    public static boolean v18;

    public DorvezaEnchantsPlugin() {

        instance = this;

    }

    @Override
    public void onLoad() {

        super.onLoad();

        // Flags are registered in onLoad, which runs before any plugin is enabled.
        WorldGuardAPI.getFlagRegistry().register(SNOWBALL_GUN_DAMAGE);
        WorldGuardAPI.getFlagRegistry().register(ENCHANTS_EDIT_DENY);

    }

    /**
     * Fills in default config values, writes the default config, then reads the settings that are
     * cached in fields.
     */
    private void defaults() {
        Map<String, Object> defaults = new TreeMap<>();

        defaults.put("database.prisons-items-table", "");
        defaults.put("disabled-enchants", new YamlConfiguration());
        defaults.put("constant-haste", true);
        defaults.put("trench-radius", 2);
        defaults.put("enchant-mechanics", "ORIGINAL");
        defaults.put("disable-anvils", false);

        defaults.put("custom-levels", new YamlConfiguration());
        defaults.put("warrior-radius", 4D);
        defaults.put("warrior-surrounding-damage", 0.5);

        defaults.put("retreat-velocity.y", 1D);
        defaults.put("retreat-velocity.backwards", 8D);
        defaults.put("retreat-ability-duration", 3000);

        defaults.put("armoursmith.point_blocks_in_front", 4);
        defaults.put("armoursmith.point_blocks_up", 5);
        defaults.put("armoursmith.animation_frames", 150);
        defaults.put("armoursmith.repair_radius", 4);
        defaults.put("armoursmith.repair_duration", 200);
        defaults.put("armoursmith.particle_amount", 1000);
        defaults.put("armoursmith.particle_interval", 40);
        defaults.put("armoursmith.repair_interval", 20);
        defaults.put("armoursmith.repair_amount", 6);
        defaults.put("armoursmith.ability_cooldown", 240000);

        setConfigDefaults(defaults);
        loadDefaultConfig();
        // Read after loadDefaultConfig, so a value in the config file wins over the default above.
        // The false is used only if the key is absent.
        disableAnvils = getConfig().getBoolean("disable-anvils", false);
    }

    @Override
    public void onEnable() {

        super.onEnable();

        // Runs before the listeners, commands and mechanics below, which may read the config.
        defaults();

        // Passed to ArmorEquipListener empty; nothing in this class adds to it.
        List<String> blockedMaterials = new ArrayList<>();

        registerListeners(new ArmorEquipListener(blockedMaterials));

        registerListeners(new ProtectionListener());

        registerListeners(new GUIListener());

        // The enchants-reload command is handled by onCommand below.
        getCommand("enchants-reload").setExecutor(this);

        // The result is discarded. The call obtains the manager before the commands and the GUI
        // wrapper use it.
        EnchantmentManager.getInstance();

        getCommand("enchants").setExecutor(new EnchantsCommand(this));

        getCommand("enchantedbook").setExecutor(new EnchantedBookCommand(this));

        loadGUI();

        Messages.init();

        Hook.load();

        Mechanics.init();

        v18 = Bukkit.getServer().getClass().getPackage().getName().contains("1_8");

    }

    @Override
    public void onDisable() {

        // Frostwalker blocks are cleared before the parent class runs its own shutdown.
        FrostwalkerRunnable.clearAllBlocks();
        super.onDisable();

    }

    /**
     * Returning true in both branches marks the command as handled, so Bukkit does not print the
     * usage text.
     */
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        if (!sender.hasPermission("dorveza.enchants.admin")) {

            sender.sendMessage(ChatColor.DARK_RED + "Insufficient permissions!");
            return true;

        }

        sender.sendMessage("Done!");

        return true;

    }

    /**
     * Registers a setup callback for the GUI named "Enchants". It replaces each button whose
     * action is "enchant", ignoring case, with a wrapper, in place through entry.setValue. Empty
     * slots are skipped.
     */
    private void loadGUI() {
        GUI.setInit("Enchants", gui -> {

            for (Map.Entry<Integer, Button> entry : gui.getMap().entrySet()) {
                Button button = entry.getValue();

                if (button == null) continue;
                if (!button.getAction().equalsIgnoreCase("enchant")) continue;

                entry.setValue(new EnchantmentButtonWrapper(button));
            }

            return null;

        });
    }

    /**
     * Button that shows an enchanted book built from its action value. The value must be a name
     * and a level separated by one space, such as "sharpness 5". A value that does not fit leaves
     * item null.
     */
    public static class EnchantmentButtonWrapper extends ConditionalButton {

        EnchantmentButtonWrapper(Button button) {
            super(button.getId(), button.getAction(), button.getActionValue(),
                    button.getActionPermission(), button.getActionMessage(), button.getSound());

            // The whole value must match, so "sharpness" alone or "sharpness  5" with two spaces
            // fails and no book is built.
            Pattern pattern = Pattern.compile("(\\S+) (\\d+)");
            Matcher matcher = pattern.matcher(button.getActionValue());

            if (!matcher.matches()) return;

            // The lookup is by the upper-cased name (a vanilla one also by its shown name, SHARPNESS
            // for DAMAGE_ALL) and can yield either a Bukkit enchantment or a custom one.
            String name = matcher.group(1).toUpperCase();
            // The first native-name entry whose shown name matches supplies its key for the
            // lookup; otherwise the upper-cased name itself is used. A result of neither
            // enchantment type leaves item null.
            Object found = EnchantmentManager.getInstance().getEnchantmentByName(EnchantmentManager.getNativeNames().entrySet().stream()
                    .filter(e -> e.getValue().equalsIgnoreCase(name)).map(Map.Entry::getKey).findFirst().orElse(name));

            if (found instanceof Enchantment) {
                Enchantment ench = (Enchantment) found;

                // \d+ only guarantees digits, so a level too large for an int makes parseInt throw
                // NumberFormatException.
                item = EnchantmentManager.getInstance().getEnchantedBook(ench, Integer.parseInt(matcher.group(2)));

                ItemMeta meta = item.getItemMeta();

                // A vanilla book only gets an empty lore list when it has none; no description is
                // added.
                if (!meta.hasLore()) {
                    meta.setLore(new ArrayList<>());
                }

                item.setItemMeta(meta);
            } else if (found instanceof net.dorveza.DorvezaEnchants.enchant.common.Enchantment) {
                net.dorveza.DorvezaEnchants.enchant.common.Enchantment ench = (net.dorveza.DorvezaEnchants.enchant.common.Enchantment) found;

                item = EnchantmentManager.getInstance().getEnchantedBook(ench, Integer.parseInt(matcher.group(2)));

                ItemMeta meta = item.getItemMeta();

                List<String> lore;
                if (meta.hasLore()) {
                    lore = meta.getLore();
                } else {
                    lore = new ArrayList<>();
                }

                // The description lines go after any lore the book already carries.
                lore.addAll(ench.getDescription());

                meta.setLore(lore);

                item.setItemMeta(meta);
            }
        }

        /**
         * Built once in the constructor. getItem ignores the player and returns this same stack
         * for everyone, or null when parsing or lookup failed.
         */
        private ItemStack item = null;

        public ItemStack getItem(Player player) {
            return item;
        }

    }

    /**
     * Prefixes the namespace: tl("enchant.done") looks up "dorveza.enchants.enchant.done".
     */
    public static String tl(String path) {
        return Localization.getInstance().tl("dorveza.enchants." + path);
    }

}
