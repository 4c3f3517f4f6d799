/*
 * Handles the enchants command. With no arguments it opens the enchantments GUI for the player;
 * otherwise it applies a named enchantment at a given level to the item in the player's hand.
 * Permission and player checks come first, then the name is resolved by the enchantment manager
 * into a custom or a Bukkit enchantment, and each kind is routed to its own manager method. A
 * trailing -u skips the level range and item checks. Every path returns true, so Bukkit never
 * prints the command's usage text.
 */
package net.dorveza.DorvezaEnchants.command;

import java.util.HashMap;
import java.util.Map;

import net.dorveza.DorvezaCore.Localization;
import net.dorveza.DorvezaEnchants.Messages;
import net.dorveza.DorvezaEnchants.DorvezaEnchantsPlugin;
import net.dorveza.DorvezaEnchants.enchant.common.EnchantmentManager;
import net.dorveza.DorvezaEnchants.gui.EnchantsGui;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;

public class EnchantsCommand implements CommandExecutor, Listener {
    private final DorvezaEnchantsPlugin plugin;

    public EnchantsCommand(DorvezaEnchantsPlugin plugin) {
        this.plugin = plugin;
        // Constructing this object also attaches the tab completer and registers it as a listener,
        // so one construction during plugin setup wires up the command.
        plugin.getCommand("enchants").setTabCompleter(new EnchantTabCompleter());
        plugin.registerListeners(this);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("dorveza.enchants.enchants")) {
            sender.sendMessage(Localization.getInstance().tl("dorveza.global.access-denied"));
            return true;
        }

        if (!(sender instanceof Player)) {
            sender.sendMessage(Localization.getInstance().tl("dorveza.global.players-only"));
            return true;
        }

        Player player = (Player) sender;

        // Opening the GUI needs only the base permission, while applying an enchantment also needs
        // the apply permission checked below.
        if (args == null || args.length == 0) {
            new EnchantsGui().open(player);
            return true;
        } else {
            if (!sender.hasPermission("dorveza.enchants.apply-enchants")) {
                sender.sendMessage(Localization.getInstance().tl("dorveza.global.access-denied"));
                return true;
            }

            // A name and a level are both required, as in /enchants sharpness 5 or /enchants
            // sharpness 10 -u.
            if (args.length < 2) {
                Messages.ENCHANT_USAGE.msg(sender);
                return true;
            }

            String ench = args[0];
            // The lookup returns Object because it can yield either kind of enchantment, and the
            // instanceof branches below decide how it is cast.
            Object enchant = EnchantmentManager.getInstance().getEnchantmentByName(ench);
            if (enchant == null) {
                Messages.NOT_FOUND.msg(sender);
                return true;
            }

            String num = args[1];
            int level;

            try {
                // A level such as five is reported as an invalid number instead of throwing.
                level = Integer.parseInt(num);
            } catch (NullPointerException | NumberFormatException e) {
                Messages.ENCHANT_INVALID_NUMBER.msg(sender);
                return true;
            }

            // Only the last argument is tested, so -u must follow the level; /enchants x -u fails
            // at level parsing before this point.
            boolean unsafe = args[args.length - 1].equalsIgnoreCase("-u");

            ItemStack item = player.getItemInHand();

            // The unsafe path hands the level and held item to the manager's unsafe methods with
            // no range or applicability check.
            if (unsafe) {
                if (enchant instanceof net.dorveza.DorvezaEnchants.enchant.common.Enchantment) {
                    Map<net.dorveza.DorvezaEnchants.enchant.common.Enchantment, Integer> enchants = new HashMap<>();
                    enchants.put((net.dorveza.DorvezaEnchants.enchant.common.Enchantment) enchant, level);
                    EnchantmentManager.getInstance().customEnchantUnsafe(item, enchants);
                } else if (enchant instanceof org.bukkit.enchantments.Enchantment) {
                    Map<org.bukkit.enchantments.Enchantment, Integer> enchants = new HashMap<>();
                    enchants.put((org.bukkit.enchantments.Enchantment) enchant, level);
                    EnchantmentManager.getInstance().enchantUnsafe(item, enchants);
                }
            } else {
                if (enchant instanceof net.dorveza.DorvezaEnchants.enchant.common.Enchantment) {
                    // The allowed range runs from the enchantment's own minimum to the manager's
                    // maximum. With a minimum of 1 and a maximum of 3, levels 0 and 4 are rejected
                    // and both bounds are reported.
                    int max = EnchantmentManager.getMaxLevel((net.dorveza.DorvezaEnchants.enchant.common.Enchantment) enchant);

                    if (max < level || level < ((net.dorveza.DorvezaEnchants.enchant.common.Enchantment) enchant).getMinLevel()) {
                        Messages.UNSAFE_LEVEL.msg(sender, "%min%", ((net.dorveza.DorvezaEnchants.enchant.common.Enchantment) enchant).getMinLevel() + "", "%max%", max + "");
                        return true;
                    }
                    // The range check runs first, so a level that is out of range reports the
                    // bounds even when the item could not take the enchantment anyway.
                    if (!((net.dorveza.DorvezaEnchants.enchant.common.Enchantment) enchant).canEnchantItem(item)) {
                        Messages.UNSAFE.msg(sender);
                        return true;
                    }
                    Map<net.dorveza.DorvezaEnchants.enchant.common.Enchantment, Integer> enchants = new HashMap<>();
                    enchants.put((net.dorveza.DorvezaEnchants.enchant.common.Enchantment) enchant, level);
                    EnchantmentManager.getInstance().customEnchant(item, enchants);
                } else if (enchant instanceof org.bukkit.enchantments.Enchantment) {
                    int max = EnchantmentManager.getMaxLevel((org.bukkit.enchantments.Enchantment) enchant);

                    // Bukkit enchantments use getStartLevel as the lower bound and the manager's
                    // maximum as the upper bound.
                    if (max < level || level < ((org.bukkit.enchantments.Enchantment) enchant).getStartLevel()) {
                        Messages.UNSAFE_LEVEL.msg(sender, "%min%", ((org.bukkit.enchantments.Enchantment) enchant).getStartLevel() + "", "%max%", max + "");
                        return true;
                    }
                    if (!((org.bukkit.enchantments.Enchantment) enchant).canEnchantItem(item)) {
                        Messages.UNSAFE.msg(sender);
                        return true;
                    }
                    Map<org.bukkit.enchantments.Enchantment, Integer> enchants = new HashMap<>();
                    enchants.put((org.bukkit.enchantments.Enchantment) enchant, level);
                    EnchantmentManager.getInstance().enchant(item, enchants);
                }
            }
            // The confirmation is sent after either branch; if the resolved object matched neither
            // type, no manager call was made before it.
            Messages.DONE.msg(player);
        }

        return true;
    }
}
