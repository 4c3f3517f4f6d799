package net.dorveza.DorvezaEnchants.command;

import net.dorveza.DorvezaCore.Localization;
import net.dorveza.DorvezaCore.utility.command.InventoryUtil;
import net.dorveza.DorvezaEnchants.Messages;
import net.dorveza.DorvezaEnchants.DorvezaEnchantsPlugin;
import net.dorveza.DorvezaEnchants.enchant.common.EnchantmentManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Handles /enchantedbook <player> <enchantment> <level> [failrate]. Gives the named online player
 * a book of a custom or vanilla enchantment. The failrate is a percentage from 0 to 100 and is
 * shown on the book as "Failrate: 25.0%" for both kinds.
 */
public class EnchantedBookCommand implements CommandExecutor {

    public EnchantedBookCommand(DorvezaEnchantsPlugin plugin) {
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Books are handed out to any player, so this is an admin command; the console may use it.
        if (!sender.hasPermission("dorveza.enchants.admin")) {
            sender.sendMessage(Localization.getInstance().tl("dorveza.global.access-denied"));
            return true;
        }

        if (args == null || args.length < 3) {
            Messages.ENCHANTEDBOOD_USAGE.msg(sender);
            return true;
        }

        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            sender.sendMessage(ChatColor.RED + "Player not found!");
            return true;
        }

        // Either a custom Enchantment or a Bukkit Enchantment, as in EnchantsCommand.
        Object enchant = EnchantmentManager.getInstance().getEnchantmentByName(args[1]);
        if (enchant == null) {
            Messages.NOT_FOUND.msg(sender);
            return true;
        }

        int level;

        try {
            level = Integer.parseInt(args[2]);
        } catch (NumberFormatException e) {
            Messages.ENCHANTEDBOOK_INVALID_NUMBER.msg(sender);
            return true;
        }

        double failRate = 0.0;

        if (args.length > 3) {
            try {
                failRate = Double.parseDouble(args[3]);
            } catch (NumberFormatException e) {
                Messages.INVALID_FAILRATE.msg(sender);
                return true;
            }

            if (failRate < 0 || failRate > 100) {
                Messages.INVALID_FAILRATE.msg(sender);
                return true;
            }
        }

        ItemStack book;

        if (enchant instanceof net.dorveza.DorvezaEnchants.enchant.common.Enchantment) {
            net.dorveza.DorvezaEnchants.enchant.common.Enchantment ench = (net.dorveza.DorvezaEnchants.enchant.common.Enchantment) enchant;
            int max = EnchantmentManager.getMaxLevel(ench);

            if (max < level || level < ench.getMinLevel()) {
                Messages.ENCHANTEDBOOK_UNSAFE_LEVEL.msg(sender, "%min%", ench.getMinLevel() + "", "%max%", max + "");
                return true;
            }

            // The manager writes a custom book's failrate as a fraction times 100.
            book = EnchantmentManager.getInstance().getEnchantedBook(ench, level, failRate / 100);
        } else {
            org.bukkit.enchantments.Enchantment ench = (org.bukkit.enchantments.Enchantment) enchant;
            int max = EnchantmentManager.getMaxLevel(ench);

            if (max < level || level < ench.getStartLevel()) {
                Messages.ENCHANTEDBOOK_UNSAFE_LEVEL.msg(sender, "%min%", ench.getStartLevel() + "", "%max%", max + "");
                return true;
            }

            // The manager writes a vanilla book's failrate as given, already a percentage.
            book = EnchantmentManager.getInstance().getEnchantedBook(ench, level, failRate);
        }

        // Whatever does not fit in the inventory is dropped at the player's feet.
        InventoryUtil.giveItems(target, book);
        Messages.RECEIVED_ENCHANTEDBOOK.msg(target);
        if (sender != target) {
            Messages.DONE.msg(sender);
        }

        return true;
    }
}
