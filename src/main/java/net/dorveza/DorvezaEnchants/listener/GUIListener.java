/*
 * Listens for GUI clicks and, on the "enchantgenerate" action, trades a configured number of XP
 * levels for an enchanted book holding a randomly chosen enchant. The pool mixes the plugin's own
 * enchants from EnchantmentManager with the server's built-in enchantments, minus a configured
 * exclusion list plus VALUE and GLOW. Both config entries are registered with CoreSettings when
 * the listener is constructed.
 */
package net.dorveza.DorvezaEnchants.listener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

import net.dorveza.DorvezaCore.ConfigEntry;
import net.dorveza.DorvezaCore.CoreSettings;
import net.dorveza.DorvezaCore.guis.data.GUI;
import net.dorveza.DorvezaCore.guis.event.GUIClickEvent;
import net.dorveza.DorvezaCore.utility.command.InventoryUtil;
import net.dorveza.DorvezaEnchants.Messages;
import net.dorveza.DorvezaEnchants.SetExpFix;
import net.dorveza.DorvezaEnchants.enchant.common.EnchantmentManager;
import net.dorveza.DorvezaEnchants.events.DorvezaGenerateEnchantEvent;

import org.bukkit.Bukkit;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;

/**
 * Handles the {@link GUI} that gives the player a random enchant
 */
public class GUIListener implements Listener {
    /**
     * A level count, not points: it is turned into total experience points before it is compared
     * with the player's total experience.
     */
    private static ConfigEntry<Integer> GENERATE_XP_LEVELS = new ConfigEntry<>("enchants", "generate-cost-xp-levels", 60);
    /**
     * A comma-separated list of enchant names; case and whitespace are ignored when it is parsed.
     */
    private static ConfigEntry<String> EXCLUDED_ENCHANTS = new ConfigEntry<>("enchants", "excluded-enchants", "");

    public GUIListener() {
        CoreSettings.getInstance().registerSetting(GENERATE_XP_LEVELS, EXCLUDED_ENCHANTS);
    }

    /**
     * Clicks whose event was already cancelled never reach this handler.
     */
    @EventHandler(ignoreCancelled = true)
    public void onGUIClick(GUIClickEvent event) {
        switch (event.getAction().toLowerCase()) {
            case "enchantgenerate": {
                Player player = event.getPlayer();
                int exp = SetExpFix.getTotalExperience(player);
                int requiredExp = SetExpFix.getExpToLevel(GENERATE_XP_LEVELS.getValue());
                // The player is refused before anything is taken, so no experience is charged.
                if (exp < requiredExp) {
                    GUI.closeGUI(player);
                    Messages.INSUFFICIENT_XP.msg(player);
                    return;
                }

                // For example " sharpness, Fire_Aspect" becomes SHARPNESS and FIRE_ASPECT,
                // matching the uppercased keys and native names below.
                List<String> excluded = new ArrayList<>(Arrays.asList(EXCLUDED_ENCHANTS.getValue().toUpperCase().replaceAll("\\s+", "").split(",")));
                excluded.add("VALUE");
                excluded.add("GLOW");
                List<Object> enchants = EnchantmentManager.getInstance().getAll().entrySet().stream().filter(e -> !excluded.contains(e.getKey().toUpperCase())).map(Map.Entry::getValue).collect(Collectors.toList());
                Set<Enchantment> nativeEnchants = Arrays.stream(Enchantment.values()).filter(e -> !excluded.contains(e.getName().toUpperCase())).collect(Collectors.toSet());
                // Both kinds share one list, so each remaining enchant is equally likely whatever
                // its source.
                enchants.addAll(nativeEnchants);

                Object chosen = enchants.get(ThreadLocalRandom.current().nextInt(enchants.size()));

                ItemStack enchantedBook;
                String name;
                // Custom enchants give a book at their minimum level, and native ones at their
                // start level with a display name looked up by uppercase name.
                if (chosen instanceof net.dorveza.DorvezaEnchants.enchant.common.Enchantment) {
                    enchantedBook = EnchantmentManager.getInstance().getEnchantedBook((net.dorveza.DorvezaEnchants.enchant.common.Enchantment) chosen, ((net.dorveza.DorvezaEnchants.enchant.common.Enchantment) chosen).getMinLevel());
                    name = ((net.dorveza.DorvezaEnchants.enchant.common.Enchantment) chosen).getName();
                } else if (chosen instanceof Enchantment) {
                    enchantedBook = EnchantmentManager.getInstance().getEnchantedBook((Enchantment) chosen, ((Enchantment) chosen).getStartLevel());
                    name = EnchantmentManager.getNativeNames().get(((Enchantment) chosen).getName().toUpperCase());
                } else return;

                // Experience is taken only after a book exists, so the return above costs nothing.
                GUI.closeGUI(player);

                SetExpFix.setTotalExperience(player, exp - requiredExp);
                InventoryUtil.giveItems(player, enchantedBook);

                // The event is fired after the book is handed over.
                DorvezaGenerateEnchantEvent generateEvent = new DorvezaGenerateEnchantEvent(player);
                Bukkit.getServer().getPluginManager().callEvent(generateEvent);

                Messages.RECEIVED_ENCHANTEDBOOK.msg(player);
                break;
            }
            // This action is accepted but does nothing here.
            case "enchant":
                break;
        }
    }
}
