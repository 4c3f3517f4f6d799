/*
 * Listens for entity deaths. When a player killed a non-player entity while holding an item with
 * this enchantment, it scales the experience that entity drops. The level comes from the
 * EnchantmentManager singleton, which is asked twice: once as a gate and once for the multiplier.
 */
package net.dorveza.DorvezaEnchants.enchant.common;

import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Sword enchantment: mobs killed with it drop experience times (1 + level).
 */
public class ExperiencedEnchantment extends BaseEnchantment {

    ExperiencedEnchantment() {
        super("EXPERIENCED", "Experienced", 1, 3);
    }

    @Override
    public boolean canEnchantItem(ItemStack item) {
        // Matches by material name, so every material whose name contains SWORD qualifies.
        return item.getType().name().toUpperCase().contains("SWORD");
    }

    /**
     * HIGH runs after LOWEST, LOW and NORMAL listeners, so their changes to the dropped experience
     * are multiplied too, while HIGHEST and MONITOR listeners see the multiplied value.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onEntityDeath(EntityDeathEvent event) {
        // Players are not mobs; their experience is left alone.
        if (event.getEntity() instanceof Player) {
            return;
        }

        Player killer = event.getEntity().getKiller();

        if (killer == null) {
            return;
        }

        ItemStack item = killer.getItemInHand();

        if (item == null || EnchantmentManager.getInstance().getEnchantmentLevel(item, EnchantmentManager.EXPERIENCED) <= 0) {
            return;
        }

        // Level 1 doubles the experience, level 3 gives four times as much.
        int level = EnchantmentManager.getInstance().getEnchantmentLevel(item, EnchantmentManager.EXPERIENCED);
        // Integer maths: 5 experience at level 2 becomes 5 * 3 = 15.
        event.setDroppedExp(event.getDroppedExp() * (1 + level));
    }

    @Override
    public List<String> getDescription() {
        return Arrays.asList(
                ChatColor.WHITE + "Mobs you kill drop more experience.",
                ChatColor.WHITE + "The higher the level, the more they drop.",
                ChatColor.WHITE + "",
                ChatColor.DARK_PURPLE + "Attaches to Swords."
        );
    }
}
