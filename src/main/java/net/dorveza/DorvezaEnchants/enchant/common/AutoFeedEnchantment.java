/*
 * A helmet enchantment with a single level that also acts as a food listener. BaseEnchantment's
 * constructor registers it with the manager. On each food change, the listener reads the AUTOFEED
 * level of the player's worn helmet from the manager.
 */
package net.dorveza.DorvezaEnchants.enchant.common;

import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Helmet enchantment: the wearer's food level never drops.
 */
public class AutoFeedEnchantment extends BaseEnchantment {

    AutoFeedEnchantment() {
        // Minimum and maximum are both 1, so level 1 is the only valid level.
        super("AUTOFEED", "Auto Feed", 1, 1);
    }

    @Override
    public boolean canEnchantItem(ItemStack item) {
        // Matches any material name containing HELMET, e.g. DIAMOND_HELMET.
        return item.getType().name().toUpperCase().contains("HELMET");
    }

    /**
     * Only changes to a lower level are cancelled, so eating still fills the bar.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGH)
    public void onFoodLevelChange(FoodLevelChangeEvent event) {
        // The event can come from any human entity; only players are handled.
        if (!(event.getEntity() instanceof Player)) {
            return;
        }

        Player player = (Player) event.getEntity();
        ItemStack item = player.getInventory().getHelmet();

        // A level of 0 or less means the helmet lacks the enchantment.
        if (item == null || EnchantmentManager.getInstance().getEnchantmentLevel(item, EnchantmentManager.AUTOFEED) <= 0) {
            return;
        }

        // The event holds the new value, so a change from 20 to 19 is cancelled, while eating from
        // 15 to 19 goes through.
        if (event.getFoodLevel() < player.getFoodLevel()) {
            event.setCancelled(true);
        }
    }

    @Override
    public List<String> getDescription() {
        // The empty white line spaces the effect text from the attachment line.
        return Arrays.asList(
                ChatColor.WHITE + "Your hunger never drops",
                ChatColor.WHITE + "while you wear it.",
                ChatColor.WHITE + "",
                ChatColor.DARK_PURPLE + "Attaches to Helmets."
        );
    }
}
