/*
 * Builds a menu that shows one enchanted book per custom enchantment except GLOW and VALUE, sorted
 * by name ignoring case, with each description added to the lore. The last slot holds a beacon.
 * Clicking it charges the configured XP levels and gives a book for a random enchantment. The draw
 * pool is the custom enchantments (unless config disables them) plus Bukkit's native ones, minus
 * the configured exclusions. After the book is given, a generation event is fired and a message is
 * sent.
 */
package net.dorveza.DorvezaEnchants.gui;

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
import net.dorveza.DorvezaCore.guis.dynamicnew.DynamicGui;
import net.dorveza.DorvezaCore.utility.ItemBuilder;
import net.dorveza.DorvezaCore.utility.command.InventoryUtil;
import net.dorveza.DorvezaEnchants.Messages;
import net.dorveza.DorvezaEnchants.SetExpFix;
import net.dorveza.DorvezaEnchants.DorvezaEnchantsPlugin;
import net.dorveza.DorvezaEnchants.enchant.common.EnchantmentManager;
import net.dorveza.DorvezaEnchants.events.DorvezaGenerateEnchantEvent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class EnchantsGui extends DynamicGui {

    /**
     * Settings in the enchants section: the generation cost in levels (default 60) and a
     * comma-separated list of names kept out of generation.
     */
    private static ConfigEntry<Integer> GENERATE_XP_LEVELS = new ConfigEntry<>("enchants", "generate-cost-xp-levels", 60);
    private static ConfigEntry<String> EXCLUDED_ENCHANTS = new ConfigEntry<>("enchants", "excluded-enchants", "");

    public EnchantsGui() {
        super(ChatColor.AQUA + "" + ChatColor.BOLD + "Enchants", getSize());
        CoreSettings.getInstance().registerSetting(GENERATE_XP_LEVELS, EXCLUDED_ENCHANTS);


        List<String> exclude =  Arrays.asList(
                "GLOW",
                "VALUE"
        );



        EnchantmentManager.getInstance().getAll().values().stream()
                .filter(e -> !exclude.contains(e.getHandle()))
                .sorted((o1, o2) -> o1.getName().compareToIgnoreCase(o2.getName()))
                .forEach(e -> addItem(new ItemBuilder(EnchantmentManager.getInstance().getEnchantedBook(e, 1)).addToLore(e.getDescription().toArray(new String[0])).build()));

        // getSize() * 9 - 1 is the menu's last slot; for example, 3 rows give slot 26.
        setItemInteraction(getSize() * 9 - 1, new ItemBuilder(Material.BEACON).setDisplayName(ChatColor.AQUA + "" + ChatColor.BOLD + "Generate an enchanted book!").addToLore(new String[] {ChatColor.AQUA + "Cost: " + GENERATE_XP_LEVELS.getValue() + " XP Levels"}).build(), (player, ev) -> {
            int exp = SetExpFix.getTotalExperience(player);
            // The level cost is converted to total experience points, so it can be compared with
            // and subtracted from the player's total points rather than their level.
            final int requiredExp = SetExpFix.getExpToLevel(GENERATE_XP_LEVELS.getValue());
            if (exp < requiredExp) {
                GUI.closeGUI(player);
                Messages.INSUFFICIENT_XP.msg(player);
                return;
            }

            // Names are uppercased and all whitespace is stripped before splitting on commas, so "
            // mending , Flame" matches MENDING and FLAME.
            List<String> excluded = new ArrayList<>(Arrays.asList(EXCLUDED_ENCHANTS.getValue().toUpperCase().replaceAll("\\s+","").split(",")));
            excluded.add("VALUE");
            excluded.add("GLOW");


            // Holds both custom enchantments and Bukkit Enchantment objects, which is why the
            // element type is Object and the instanceof checks below sort them out.
            List<Object> enchants = new ArrayList<>();

            //If the setting isn't present, or if it is present but is true. Same as: if(boolean1 == false || boolean2){} will run if one of both is true
            if (!DorvezaEnchantsPlugin.getInstance().getConfig().contains("generate-custom-enchants") || (DorvezaEnchantsPlugin.getInstance().getConfig().contains("generate-custom-enchants") && DorvezaEnchantsPlugin.getInstance().getConfig().getBoolean("generate-custom-enchants"))) {
                enchants = EnchantmentManager.getInstance().getAll().entrySet().stream().filter(e -> !excluded.contains(e.getKey().toUpperCase())).map(Map.Entry::getValue).collect(Collectors.toList());
            }

            Set<org.bukkit.enchantments.Enchantment> nativeEnchants = Arrays.stream(org.bukkit.enchantments.Enchantment.values())
                    .filter(e -> !excluded.contains(e.getName().toUpperCase())).collect(Collectors.toSet());

            enchants.addAll(nativeEnchants);

            // Picks uniformly from the combined list; the list must hold at least one entry,
            // because nextInt needs a positive bound.
            Object chosen = enchants.get(ThreadLocalRandom.current().nextInt(enchants.size()));
            ItemStack enchantedBook;

            if (chosen instanceof net.dorveza.DorvezaEnchants.enchant.common.Enchantment) {
                // Books are made at the lowest level: getMinLevel for custom enchantments,
                // getStartLevel for native ones.
                enchantedBook = EnchantmentManager.getInstance().getEnchantedBook((net.dorveza.DorvezaEnchants.enchant.common.Enchantment) chosen, ((net.dorveza.DorvezaEnchants.enchant.common.Enchantment) chosen).getMinLevel());
            } else if (chosen instanceof org.bukkit.enchantments.Enchantment) {
                enchantedBook = EnchantmentManager.getInstance().getEnchantedBook(((org.bukkit.enchantments.Enchantment) chosen), ((org.bukkit.enchantments.Enchantment) chosen).getStartLevel());
            } else {
                //Unknown Object, can't proceed
                return;
            }


            // Experience is taken only after a book has been built, so the unknown-type return
            // above leaves the player's experience untouched.
            SetExpFix.setTotalExperience(player, exp - requiredExp);
            InventoryUtil.giveItems(player, enchantedBook);

            DorvezaGenerateEnchantEvent generateEvent = new DorvezaGenerateEnchantEvent(player);
            Bukkit.getServer().getPluginManager().callEvent(generateEvent);

            Messages.RECEIVED_ENCHANTEDBOOK.msg(player);
        });
    }

    private static int getSize() {
        // Rows for every registered enchantment plus one: 20 give 20 / 9 + 1 = 3 rows, and 18 also
        // give 3, leaving a row spare. The count includes any GLOW or VALUE entries, even though
        // they are not shown.
        int size = EnchantmentManager.getInstance().getAll().size();
        return (size / 9) + 1;
    }

}
