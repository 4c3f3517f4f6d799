/*
 * Suggests enchantment names for the enchants command by collecting custom handles from the
 * enchantment manager and Bukkit enchantment names that start with the upper-cased last argument,
 * then sorting them alphabetically. Senders without the apply permission get an empty list.
 */
package net.dorveza.DorvezaEnchants.command;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.dorveza.DorvezaEnchants.enchant.common.EnchantmentManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.enchantments.Enchantment;

public class EnchantTabCompleter implements TabCompleter {

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (!sender.hasPermission("dorveza.enchants.apply-enchants"))
            return Collections.emptyList();

        if (args == null)
            return Collections.emptyList();

        // Upper-casing turns sha into SHA, which matches SHARPNESS. The stored names are compared
        // case-sensitively, and an empty last argument matches every name.
        String s = args[args.length - 1].toUpperCase();
        List<String> completion = new ArrayList<>();
        for (String handle : EnchantmentManager.getInstance().getAll().keySet()) {
            if (handle.startsWith(s))
                completion.add(handle);
        }

        for (Enchantment enchantment : Enchantment.values()) {
            if (enchantment.getName().startsWith(s))
                completion.add(enchantment.getName());
        }

        // Custom and Bukkit names are merged into one alphabetical list.
        completion.sort(String::compareTo);

        return completion;
    }
}
