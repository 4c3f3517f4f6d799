/*
 * Enforces a configured list of banned enchantments with level limits, reparsing the setting into
 * a name-to-limit map on every check so edits apply at once. Enchanting-table offers, dropped
 * items reeled in by a rod and merchant result clicks are cancelled when they carry a listed
 * enchantment above its limit; the latter two also send a message. Interacting with a held item
 * strips enchantments that cannot apply to it or are listed, along with the marked lore lines that
 * name them.
 */
package net.dorveza.DorvezaEnchants.listener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.dorveza.DorvezaCore.ConfigEntry;
import net.dorveza.DorvezaCore.CoreSettings;
import net.dorveza.DorvezaEnchants.Messages;
import net.dorveza.DorvezaEnchants.enchant.common.EnchantmentManager;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class ProtectionListener implements Listener {

    /**
     * Comma-separated NAME:LEVEL entries, such as "DAMAGE_ALL:3, KNOCKBACK"; the level is the
     * highest one still allowed.
     */
    public static ConfigEntry<String> BANNED_ENCHANTS = new ConfigEntry<>("enchants", "banned-enchants", "");

    public ProtectionListener() {
        CoreSettings.getInstance().registerSetting(BANNED_ENCHANTS);
    }

    private static Map<String, Integer> getBannedEnchants() {
        // Whitespace is stripped, then each entry is split on ":", and a missing or non-numeric
        // level becomes 0, so the example above gives {DAMAGE_ALL=3, KNOCKBACK=0}.
        // Collectors.toMap throws IllegalStateException if the same name appears twice.
        return Arrays.stream(BANNED_ENCHANTS.getValue().replaceAll("\\s", "").split(",")).map(s -> s.split(":")).collect(Collectors.toMap(o -> o[0], o -> {
            if (o.length > 1) {
                try {
                    return Integer.parseInt(o[1]);
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
            return 0;
        }));
    }

    /**
     * LOWEST priority makes this handler run before handlers at higher priorities, so they see the
     * cancellation.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.LOWEST)
    public void onEnchantItem(EnchantItemEvent event) {
        Map<String, Integer> bannedEnchants = getBannedEnchants();
        for (Map.Entry<Enchantment, Integer> entry : event.getEnchantsToAdd().entrySet()) {
            Enchantment enchantment = entry.getKey();
            Integer level = entry.getValue();

            // Cancels when any offered level is above the configured value, with names matched
            // ignoring case. A value of 0 therefore bans every level.
            if (bannedEnchants.entrySet().stream().anyMatch(e -> e.getKey().equalsIgnoreCase(enchantment.getName()) && e.getValue() < level)) {
                event.setCancelled(true);
                return;
            }
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onPlayerFish(PlayerFishEvent event) {
        if (!event.getState().equals(PlayerFishEvent.State.CAUGHT_ENTITY)) return;
        Entity caught = event.getCaught();
        if (caught == null) return;
        // Only dropped item entities are checked; hooking a mob or a player passes through.
        if (!caught.getType().equals(EntityType.DROPPED_ITEM)) return;

        Item item = (Item) caught;
        handleItem(event, item.getItemStack());
        if (event.isCancelled()) {
            Messages.ITEM_ILLEGAL.msg(event.getPlayer());
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onVillagerTrade(InventoryClickEvent event) {
        if (event.getView().getTopInventory().getType() != InventoryType.MERCHANT) return;
        // Raw slot 2 is the merchant result slot.
        if (event.getRawSlot() == 2) {
            handleItem(event, event.getCurrentItem());
        }
        // The handler ignores events that are already cancelled, so a cancellation seen here comes
        // from handleItem.
        if (event.isCancelled()) {
            Messages.ITEM_ILLEGAL.msg(event.getWhoClicked());
        }
    }

    private void handleItem(Cancellable event, ItemStack result) {
        // Null or air results are ignored, for example an empty merchant result slot.
        if (result == null || result.getType() == Material.AIR) return;
        Map<String, Integer> bannedEnchants = getBannedEnchants();
        for (Map.Entry<String, Integer> entry : bannedEnchants.entrySet()) {
            ItemMeta meta = result.getItemMeta();

            // Entries whose name getByName does not recognise are skipped. Unlike the
            // case-insensitive comparison in onEnchantItem, the name is looked up as written.
            if (entry.getKey() != null && Enchantment.getByName(entry.getKey()) != null) {
                // getEnchantLevel gives 0 for an absent enchantment, so a limit of 0 rejects any
                // level; DAMAGE_ALL:3 rejects a level 4 sword and accepts level 3.
                if (meta.getEnchantLevel(Enchantment.getByName(entry.getKey())) > entry.getValue()) {
                    event.setCancelled(true);
                    return;
                } else if (result.getType().equals(Material.ENCHANTED_BOOK)) {
                    if (((EnchantmentStorageMeta) meta).getStoredEnchantLevel(Enchantment.getByName(entry.getKey())) > entry.getValue()) {
                        event.setCancelled(true);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Strips invalid or banned enchantments (and their lore lines) from the held item,
     * skipping enchanted books and special items.
     */
    @EventHandler(ignoreCancelled = true)
    public void onPlayerInteractEvent(PlayerInteractEvent e) {
        ItemStack item = e.getPlayer().getItemInHand();
        // && binds tighter than ||, so the KOTH name check applies only to the bow clause. The
        // item is skipped when it is an enchanted book, a diamond hoe with ARROW_INFINITE, or a
        // bow with ARROW_KNOCKBACK whose display name contains KOTH.
        if (!(item.getType() == Material.ENCHANTED_BOOK || (item.getType() == Material.DIAMOND_HOE && item.getEnchantments().containsKey(Enchantment.ARROW_INFINITE)) || (item.getType() == Material.BOW && item.getEnchantments().containsKey(Enchantment.ARROW_KNOCKBACK)) && (item.hasItemMeta() && item.getItemMeta().hasDisplayName() && item.getItemMeta().getDisplayName().contains("KOTH")))) {
            if(item.hasItemMeta() && item.getItemMeta().hasLore()) {
                List<String> lore = item.getItemMeta().getLore();
                List<String> loreToRemove = new ArrayList<>();
                for(String line : lore) {
                    // Only lines containing the MAGIC marker are treated as enchantment lore;
                    // other lines are left alone.
                    if(line.contains(EnchantmentManager.MAGIC)) {
                        EnchantmentManager.getInstance().getCustomEnchants(item).forEach((enchant, level) -> {
                            if(line.contains(enchant.getName()) && !enchant.canEnchantItem(item)) {
                                loreToRemove.add(line);
                            }
                        });
                        getBannedEnchants().forEach((enchantName, level) -> {
                            Enchantment enchant = Enchantment.getByName(enchantName);
                            // Banned native enchantments are matched by the display name from
                            // getNativeNames, falling back to the Bukkit name. The configured
                            // level is not consulted, so a line is stripped at any level.
                            if(enchant != null && line.contains(EnchantmentManager.getNativeNames().getOrDefault(enchant.getName(), enchant.getName()))) {
                                loreToRemove.add(line);
                            }
                        });
                    }
                }
                if(!loreToRemove.isEmpty()) {
                    // removeAll drops every equal line, including a line that both checks above
                    // added.
                    lore.removeAll(loreToRemove);
                    ItemMeta meta = e.getPlayer().getItemInHand().getItemMeta();
                    meta.setLore(lore);
                    item.setItemMeta(meta);
                    e.getPlayer().updateInventory();
                }
            }
            if(!item.getEnchantments().isEmpty()) {
                Map<Enchantment, Integer> enchantments = item.getEnchantments();
                List<Enchantment> enchantsToRemove = new ArrayList<>();
                enchantments.forEach((enchantment, level) -> {
                    // A native enchantment is removed when it cannot apply to the item or its
                    // exact name is a listed key, regardless of level, unlike the limit checks in
                    // handleItem.
                    if(!enchantment.canEnchantItem(item) || getBannedEnchants().containsKey(enchantment.getName())) {
                        enchantsToRemove.add(enchantment);
                    }
                });
                if(!enchantsToRemove.isEmpty()) {
                    enchantsToRemove.forEach(item::removeEnchantment);
                }
            }
        }
    }
}
