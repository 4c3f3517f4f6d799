/*
 * Keeps a registry of custom enchantments that exist only as item lore lines starting with a
 * hidden colour-code prefix. It reads their levels back by matching each registered enchantment's
 * pattern against colour-stripped lore, and writes them by replacing those lines. reformat
 * rebuilds the lore so vanilla and custom enchantments show as sorted readable lines, with a
 * fail-rate footer for books, while the vanilla enchantment list is hidden. As a listener, it
 * re-renders enchanted items on clicks, applies a book held on the cursor to a clicked inventory
 * item, and recomputes anvil results one tick after each anvil click. One instance comes from
 * getInstance; the static initializer reads the plugin's config, so the plugin instance must exist
 * when this class first loads.
 */
package net.dorveza.DorvezaEnchants.enchant.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import net.dorveza.DorvezaEnchants.Messages;
import net.dorveza.DorvezaEnchants.DorvezaEnchantsPlugin;
import net.dorveza.DorvezaEnchants.anvil.AnvilWrapper;
import net.dorveza.DorvezaEnchants.events.DorvezaCustomEnchantItemEvent;
import net.dorveza.DorvezaEnchants.listener.ProtectionListener;
import net.dorveza.DorvezaEnchants.mechanics.EnchantMechanics;
import net.dorveza.DorvezaEnchants.mechanics.Mechanics;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.Repairable;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class EnchantmentManager implements Listener {

    // Define new enchantments here
    public static final Enchantment AUTOFEED = new AutoFeedEnchantment();
    /**
     * These instances are created once, at class load. One shows up in getAll, getCustomEnchants
     * and getEnchantmentByName only after it is passed to registerEnchantment.
     */
    public static final Enchantment HASTE = new HasteEnchantment();
    public static final Enchantment SPEED = new SonicEnchantment();
    public static final Enchantment KILLABSORPTION = new KillAbsorptionEnchantment();
    public static final Enchantment LEAPING = new LeapingEnchantment();
    public static final Enchantment PULL = new PullEnchantment();
    public static final Enchantment SNOWBALL_GUN = new SnowballGunEnchantment();
    public static final Enchantment TINKEROUS_TOUCH = new TinkerousTouchEnchantment();
    public static final Enchantment TRENCH = new TrenchEnchantment();
    public static final Enchantment VOLLEY = new VolleyEnchantment();
    public static final Enchantment VALUE = new ValueEnchantment();
    public static final Enchantment WITHERING = new WitheringEnchantment();
    public static final Enchantment LEECH = new LeechEnchantment();
    public static final Enchantment ICEWIELD = new IceWieldEnchantment();
    public static final Enchantment VOID_DAMAGE = new VoidDamageEnchantment();
    public static final Enchantment BOUNCY_PLATING = new BouncyPlatingEnchantment();
    public static final Enchantment SHIELDING = new ShieldingEnchantment();
    public static final Enchantment LASTDASH = new LastDashEnchantment();
    public static final Enchantment WRONG_GRAPPLING_HOOK = new WrongGrapplingHookEnchantment();
    public static final Enchantment GRAPPLING_HOOK = new GrapplingHookEnchantment();
    public static final Enchantment LAVA_WADERS = new LavaWadersEnchantment();
    public static final Enchantment GREEN_THUMB = new GreenThumbEnchantment();
    public static final Enchantment HARVESTERS_LUCK = new HarvestersLuckEnchantment();
    public static final Enchantment CROP_SORTER = new CropSorterEnchantment();
    public static final Enchantment FROSTWALKER = new FrostwalkerEnchantment();
    public static final Enchantment MISPLACE = new MisplaceEnchantment();
    public static final Enchantment EXPERIENCED = new ExperiencedEnchantment();
    public static final Enchantment SHACKLE = new ShackleEnchantment();
    public static final Enchantment SEIZE = new SeizeEnchantment();
    public static final Enchantment EXPLOSIVE = new ExplosiveEnchantment();
    public static final Enchantment BURROW = new BurrowEnchantment();
    public static final Enchantment MINERS_LUCK = new MinersLuckEnchantment();
    public static final Enchantment ONSLAUGHT = new OnslaughtEnchantment();
    public static final Enchantment SWINDLER = new SwindlerEnchantment();
    public static final Enchantment WARRIOR = new WarriorEnchantment();
    public static final Enchantment RETREAT = new RetreatEnchantment();
    public static final Enchantment ARMOURSMITH = new ArmoursmithEnchantment();
    public static final Enchantment BONESTOUCH = new BonesTouchEnchantment();

    /**
     * Made only of colour codes, so it shows no text. Every lore line this manager owns for an
     * enchantment begins with it, and the readers skip any line without it.
     */
    public static final String MAGIC = "§1§2§3§3";

    /**
     * Marks the fail-rate lines separately from enchantment lines; reformat strips lines with
     * either prefix and writes them again, so repeated calls never duplicate them.
     */
    private static final String FAIL_RATE_MAGIC = "§3§2§1§7";
    /**
     * Matched against a colour-stripped line; group 1 is the text before the percent sign, e.g.
     * "Failrate: 25.0%" gives "25.0".
     */
    private static final Pattern failRatePattern = Pattern.compile("Failrate: (\\S+)%");

    /**
     * Keyed by handle. getEnchantmentByName upper-cases its argument before looking here, so an
     * enchantment is found by name only when its handle is upper-case.
     */
    private Map<String, Enchantment> enchantments = new HashMap<>();
    private static EnchantmentManager instance;

    /**
     * Returns the live map, not a copy, so a caller that changes it changes the names reformat
     * writes.
     */
    public static Map<String, String> getNativeNames() {
        return byName;
    }

    /**
     * Filled in the static initializer from the config section max-enchantment-levels. The key
     * "ALL" acts as a fallback only for vanilla enchantments.
     */
    private static final Map<String, Integer> overrideMaxLevels = new HashMap<>();

    /**
     * For custom enchantments only an override under the exact name counts; "ALL" is not
     * consulted, so without an entry the enchantment's own maximum applies.
     */
    public static int getMaxLevel(Enchantment enchantment) {
        return overrideMaxLevels.getOrDefault(enchantment.getName(), enchantment.getMaxLevel());
    }

    /**
     * Looks up the Bukkit name first, then "ALL", then Bukkit's own maximum. Example: with ALL: 10
     * and no DAMAGE_ALL entry, Sharpness may go up to 10 in enchant.
     */
    public static int getMaxLevel(org.bukkit.enchantments.Enchantment enchantment) {
        return overrideMaxLevels.getOrDefault(enchantment.getName(),
                overrideMaxLevels.getOrDefault("ALL", enchantment.getMaxLevel()));
    }

    /**
     * Construction registers this object's event handlers with the plugin, so a second instance
     * would handle every event twice; getInstance creates the one instance lazily.
     */
    private EnchantmentManager() {
        DorvezaEnchantsPlugin.getInstance().registerListeners(this);
    }

    /**
     * A second enchantment with the same handle replaces the first in the map, but both still get
     * their listeners registered.
     */
    void registerEnchantment(Enchantment enchantment) {
        if (enchantments == null) {
            enchantments = new HashMap<>();
        }
        enchantments.put(enchantment.getHandle(), enchantment);
        JavaPlugin.getPlugin(DorvezaEnchantsPlugin.class).registerListeners(enchantment);
    }

    /**
     * Scans each lore line that starts with MAGIC, strips colours and tries every registered
     * pattern on it. Group 1 is parsed as the level; a parse failure leaves 0, and levels of 0 or
     * less are dropped. If an enchantment matches several lines, the last one wins. Example: a
     * line that strips to "Haste 2", matched by HASTE's pattern with group 1 "2", yields HASTE→2.
     * Returns an empty map, never null, for a null item or one without lore.
     */
    public Map<Enchantment, Integer> getCustomEnchants(ItemStack itemStack) {
        Map<Enchantment, Integer> enchants = new HashMap<>();

        if (itemStack == null || !itemStack.hasItemMeta() || !itemStack.getItemMeta().hasLore()) {
            return enchants;
        }

        for (String s : itemStack.getItemMeta().getLore()) {
            if (s == null || !s.startsWith(MAGIC)) {
                continue;
            }
            String line = ChatColor.stripColor(s);
            for (Enchantment enchantment : enchantments.values()) {
                Matcher matcher = enchantment.getPattern().matcher(line);
                if (!matcher.matches()) {
                    continue;
                }
                int level = 0;
                try {
                    level = Integer.parseInt(matcher.group(1));
                } catch (Exception ignored) {
                }
                if (level > 0) {
                    enchants.put(enchantment, level);
                }
            }
        }

        return enchants;
    }

    /**
     * Same scan as getCustomEnchants but for one enchantment; it returns the first positive level
     * found, or 0 when there is none.
     */
    public int getEnchantmentLevel(ItemStack itemStack, Enchantment enchantment) {
        if (itemStack == null || !itemStack.hasItemMeta() || !itemStack.getItemMeta().hasLore()) {
            return 0;
        }

        for (String s : itemStack.getItemMeta().getLore()) {
            if (s == null || !s.startsWith(MAGIC)) {
                continue;
            }
            String line = ChatColor.stripColor(s);
            Matcher matcher = enchantment.getPattern().matcher(line);
            if (!matcher.matches()) {
                continue;
            }
            int level = 0;
            try {
                level = Integer.parseInt(matcher.group(1));
            } catch (Exception ignored) {
            }
            if (level > 0) {
                return level;
            }
        }

        return 0;
    }

    /**
     * Each entry goes into the book's stored enchantments or onto the item, ignoring vanilla
     * item-type limits, but only when the level is within getMaxLevel. Higher levels are skipped
     * without notice and the method still returns true. reformat runs after every entry, not once
     * at the end.
     */
    public boolean enchant(ItemStack itemStack, Map<org.bukkit.enchantments.Enchantment, Integer> enchants) {
        enchants.forEach((enchantment, level) -> {
            if (itemStack.getType() == Material.ENCHANTED_BOOK) {
                EnchantmentStorageMeta meta = (EnchantmentStorageMeta) itemStack.getItemMeta();
                if (getMaxLevel(enchantment) >= level) {
                    meta.addStoredEnchant(enchantment, level, true);
                }
                itemStack.setItemMeta(meta);
            } else {
                if (getMaxLevel(enchantment) >= level) {
                    itemStack.addUnsafeEnchantment(enchantment, level);
                }
            }
            reformat(itemStack);
        });

        return true;
    }

    /**
     * Like enchant but with no level cap, so any level in the map is written.
     */
    public boolean enchantUnsafe(ItemStack itemStack, Map<org.bukkit.enchantments.Enchantment, Integer> enchants) {
        enchants.forEach((enchantment, level) -> {
            if (itemStack.getType() == Material.ENCHANTED_BOOK) {
                EnchantmentStorageMeta meta = (EnchantmentStorageMeta) itemStack.getItemMeta();
                meta.addStoredEnchant(enchantment, level, true);
                itemStack.setItemMeta(meta);
            } else {
                itemStack.addUnsafeEnchantment(enchantment, level);
            }
            reformat(itemStack);
        });

        return true;
    }

    /**
     * Passes the whole map to customEnchantUnsafe and returns its result.
     */
    public boolean customEnchant(ItemStack itemStack, Map<Enchantment, Integer> enchants) {

        for (Entry<Enchantment, Integer> entry : enchants.entrySet()) {
            Enchantment enchantment = entry.getKey();
            Integer level = entry.getValue();

            if (itemStack != null && enchantment != null) {
                if (enchantment.canEnchantItem(itemStack) && enchantment.getMinLevel() <= level && getMaxLevel(enchantment) >= level) {
                }
            }
        }

        return customEnchantUnsafe(itemStack, enchants);
    }

    /**
     * Works on the item's lore. An entry is skipped when the item already holds a higher level; an
     * equal or higher level replaces the old line. The check reads the item itself, not the
     * working lore, so earlier entries of the same call never affect it. Example: with Haste 3 on
     * the item, HASTE→2 is skipped, while HASTE→4 replaces the line. The item must be non-null,
     * since its meta is fetched directly; the result is always true.
     */
    public boolean customEnchantUnsafe(ItemStack itemStack, Map<Enchantment, Integer> enchants) {
        ItemMeta itemMeta = itemStack.getItemMeta();
        List<String> lore = itemMeta.hasLore() ? itemMeta.getLore() : new ArrayList<>();

        enchants.forEach((enchantment, level) -> {
            if (getEnchantmentLevel(itemStack, enchantment) > level) {
                return;
            }

            // Removing every line the pattern matches leaves exactly one line per enchantment
            // after the insert below.
            lore.removeIf(s -> s != null && s.startsWith(MAGIC) && enchantment.getPattern().matcher(ChatColor.stripColor(s)).matches());

            // Written as prefix, name, space, level. getCustomEnchants reads it back only if the
            // enchantment's pattern matches "name level" once colours are stripped.
            lore.add(0, MAGIC + enchantment.getName() + " " + level);
        });

        itemMeta.setLore(lore);
        itemStack.setItemMeta(itemMeta);

        reformat(itemStack);
        return true;
    }

    /**
     * Collects vanilla enchantments (stored ones for books, applied ones otherwise) under their
     * byName display names, plus the custom ones. It writes them as sorted lines, then the
     * fail-rate lines, then all lore not owned by this manager. Every read goes to the item's
     * current meta, which is replaced only at the end, so the old lines are still visible to
     * getCustomEnchants and getFailRate.
     */
    private void reformat(ItemStack itemStack) {
        if (itemStack == null || itemStack.getType().equals(Material.AIR)) {
            return;
        }
        ItemMeta itemMeta = itemStack.getItemMeta();
        if (itemMeta == null) {
            // Items without meta get a fresh one from the item factory; AIR has already returned
            // above.
            itemMeta = Bukkit.getItemFactory().getItemMeta(itemStack.getType());
        }
        Map<Enchantment, Integer> customEnchants = getCustomEnchants(itemStack);
        // The vanilla enchantment list is hidden because the lore lines built below take its
        // place.
        itemMeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        List<String> lore;
        if (itemMeta.getLore() != null) {
            lore = itemMeta.getLore();
        } else {
            lore = new ArrayList<>();
        }


        // Works on a modifiable list it owns, so removeIf can drop the owned lines.
        lore = new ArrayList<>(lore);
        lore.removeIf(s -> {
            return s.startsWith(MAGIC) || s.startsWith(FAIL_RATE_MAGIC);
        });

        // A TreeMap sorts by key, and every key shares the MAGIC prefix, so lines come out in
        // display-name order, e.g. "Efficiency" before "Haste" before "Unbreaking".
        Map<String, Integer> loreEnchantments = new TreeMap<>();

        if (itemStack.getType().equals(Material.ENCHANTED_BOOK)) {
            for (Map.Entry<org.bukkit.enchantments.Enchantment, Integer> entry : ((EnchantmentStorageMeta) itemMeta).getStoredEnchants().entrySet()) {
                // byName turns a Bukkit name into a display name, falling back to the Bukkit name
                // itself; e.g. DIG_SPEED at level 5 becomes the line "Efficiency 5" after the
                // prefix.
                loreEnchantments.put(MAGIC + byName.getOrDefault(entry.getKey().getName(), entry.getKey().getName()), entry.getValue());
            }
            itemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_DESTROYS, ItemFlag.HIDE_PLACED_ON, ItemFlag.HIDE_POTION_EFFECTS, ItemFlag.HIDE_UNBREAKABLE);
        } else {
            // Loop through existing enchants, add the custom names
            if (itemMeta.getEnchants() != null) {
                for (Map.Entry<org.bukkit.enchantments.Enchantment, Integer> entry : itemMeta.getEnchants().entrySet()) {
                    loreEnchantments.put(MAGIC + byName.getOrDefault(entry.getKey().getName(), entry.getKey().getName()), entry.getValue());
                }
            }
        }
        for (Map.Entry<Enchantment, Integer> entry : customEnchants.entrySet()) {
            // Custom entries are keyed the same way, so a custom enchantment whose name equals a
            // vanilla display name replaces that line's level.
            loreEnchantments.put(MAGIC + entry.getKey().getName(), entry.getValue());
        }

        List<String> newLore = new ArrayList<>();

        for (Map.Entry<String, Integer> entry : loreEnchantments.entrySet()) {
            newLore.add(entry.getKey() + " " + entry.getValue());
        }

        // A fraction from 0 to 1 for books, null otherwise; it comes from the item's old lore,
        // which still holds the previous fail-rate line.
        Double failRate = getFailRate(itemStack);

        // Multiplying by 100 reverses getFailRate's division, so a stored "Failrate: 25.0%" reads
        // as 0.25 and is written back as 25.0%. A value over 100% comes back as 100.0% because of
        // getFailRate's cap.
        if (failRate != null && failRate > 0) {
            newLore.add(FAIL_RATE_MAGIC + ChatColor.DARK_GRAY + "----------------");
            newLore.add(FAIL_RATE_MAGIC + "Failrate: " + ChatColor.RED + failRate * 100 + "%");
        }

        // Lore not owned by this manager keeps its order and follows the enchantment and fail-rate
        // lines.
        newLore.addAll(lore);

        itemMeta.setLore(newLore);

        itemStack.setItemMeta(itemMeta);
    }

    public static EnchantmentManager getInstance() {
        if (instance == null)
            instance = new EnchantmentManager();

        return instance;
    }

    public ItemStack getEnchantedBook(org.bukkit.enchantments.Enchantment enchantment, Integer level) {
        return getEnchantedBook(enchantment, level, 0.0);
    }

    /**
     * Here failRate is taken as a percentage. Example: 25 writes "Failrate: 25.0%", which reformat
     * reads back as 0.25 and writes again as 25.0%. The stored enchantment ignores vanilla level
     * limits.
     */
    public ItemStack getEnchantedBook(org.bukkit.enchantments.Enchantment enchantment, Integer level, double failRate) {
        ItemStack itemStack = new ItemStack(Material.ENCHANTED_BOOK, 1);
        EnchantmentStorageMeta meta = (EnchantmentStorageMeta) itemStack.getItemMeta();

        meta.addStoredEnchant(enchantment, level, true);

        List<String> lore = meta.getLore();

        if (lore == null) {
            lore = new ArrayList<>();
        }

        if (failRate > 0) {
            lore.add(0, FAIL_RATE_MAGIC + "Failrate: " + ChatColor.RED + failRate + "%");
        }

        meta.setLore(lore);

        // reformat changes only lore and flags, so this display name survives it.
        meta.setDisplayName(ChatColor.YELLOW + "Enchanted Book");

        itemStack.setItemMeta(meta);

        reformat(itemStack);

        return itemStack;
    }

    public ItemStack getEnchantedBook(Enchantment enchantment, Integer level) {
        return getEnchantedBook(enchantment, level, 0.0);
    }

    /**
     * Here failRate is a fraction that is multiplied by 100, so 0.25 writes "Failrate: 25.0%". The
     * book has no stored vanilla enchantment; the custom lore line alone makes getFailRate treat
     * it as enchanted.
     */
    public ItemStack getEnchantedBook(Enchantment enchantment, Integer level, double failRate) {

        List<String> lore = new ArrayList<>();
        lore.add(MAGIC + enchantment.getName() + " " + level);

        if (failRate > 0) {
            lore.add(FAIL_RATE_MAGIC + "Failrate: " + ChatColor.RED + failRate * 100 + "%");
        }

        ItemStack itemStack = new ItemStack(Material.ENCHANTED_BOOK, 1);

        ItemMeta meta = itemStack.getItemMeta();

        meta.setLore(lore);
        itemStack.setItemMeta(meta);
        reformat(itemStack);

        return itemStack;
    }

    /**
     * Returns null for a non-book, for a book with neither custom nor stored enchantments, or when
     * a matched number fails to parse. It returns 0 when there is no lore. Otherwise each matching
     * fail-rate line sets the value and the last one wins, with its absolute value divided by 100
     * and capped at 1. Example: "Failrate: -30%" gives 0.3.
     */
    public Double getFailRate(ItemStack enchantedBook) {
        if (enchantedBook == null || !enchantedBook.getType().equals(Material.ENCHANTED_BOOK)) {
            return null;
        }

        EnchantmentStorageMeta meta = (EnchantmentStorageMeta) enchantedBook.getItemMeta();


        if (getCustomEnchants(enchantedBook).isEmpty() && meta.getStoredEnchants().isEmpty()) {
            return null;
        }

        double failRate = 0.0;

        if (!meta.hasLore()) {
            return failRate;
        }

        for (String s : meta.getLore()) {
            if (s == null || !s.startsWith(FAIL_RATE_MAGIC)) {
                continue;
            }
            Matcher matcher = failRatePattern.matcher(ChatColor.stripColor(s));
            if (!matcher.matches()) {
                continue;
            }

            try {
                failRate = Math.abs(Double.parseDouble(matcher.group(1))) / 100;
            } catch (NumberFormatException e) {
                return null;
            }
        }

        return failRate > 1 ? 1 : failRate;
    }

    /**
     * Writes the lore lines directly, with no check that the item is a book.
     */
    public boolean addEnchantmentToBook(ItemStack book, Map<Enchantment, Integer> enchants) {
        return customEnchantUnsafe(book, enchants);
    }

    /**
     * The custom lookup uses the upper-cased name, while the Bukkit fallback gets the name as
     * given. The result is either type or null, so callers must check with instanceof.
     */
    public Object getEnchantmentByName(String name) {
        Enchantment customEnchant = enchantments.getOrDefault(name.toUpperCase(), null);
        return customEnchant == null ? org.bukkit.enchantments.Enchantment.getByName(name) : customEnchant;
    }

    /**
     * A copy, so callers cannot add to or remove from the registry.
     */
    public Map<String, Enchantment> getAll() {
        return new HashMap<>(enchantments);
    }

    /**
     * Runs at HIGH priority, after onInventoryClick. && binds tighter than ||, so the book cast is
     * reached only for enchanted books. Any item with custom, vanilla or stored enchantments is
     * re-rendered.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGH)
    public void on(InventoryClickEvent event) {
        if (event.getClickedInventory() == null) {
            return;
        }

        if (getCustomEnchants(event.getCurrentItem()).size() != 0 || event.getCurrentItem().getEnchantments().size() != 0 || event.getCurrentItem().getType().equals(Material.ENCHANTED_BOOK) &&
                ((EnchantmentStorageMeta) event.getCurrentItem().getItemMeta()).getStoredEnchants().size() != 0) {

            reformat(event.getCurrentItem());
        }
    }

    /**
     * Runs at LOWEST priority, before the other click handlers. It acts only on a plain left click
     * on a player-inventory slot, holding an enchanted book on the cursor over a non-null item,
     * and it returns early when the book carries no enchantments.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.LOWEST)
    public void onInventoryClick(InventoryClickEvent event) {

        if (!event.getClick().equals(ClickType.LEFT)) {
            return;
        }

        if (event.getClickedInventory() == null) {
            return;
        }

        if (!event.getClickedInventory().getType().equals(InventoryType.PLAYER)) {
            return;
        }

        if (!(event.getWhoClicked() instanceof Player)) {
            return;
        }

        Player player = (Player) event.getWhoClicked();

        ItemStack cursor = event.getCursor();
        ItemStack item = event.getClickedInventory().getItem(event.getSlot());

        if (cursor == null || !cursor.getType().equals(Material.ENCHANTED_BOOK)) {
            return;
        }

        if (item == null) {
            return;
        }

        Map<Enchantment, Integer> customEnchants = getCustomEnchants(cursor);
        Map<org.bukkit.enchantments.Enchantment, Integer> enchants = ((EnchantmentStorageMeta) cursor.getItemMeta()).getStoredEnchants();

        // Copied into a new map so entries can be changed and removed below without touching the
        // cursor's meta.
        enchants = enchants.entrySet().stream().collect(Collectors.toMap(Entry::getKey, Entry::getValue));

        if (customEnchants.size() <= 0 && enchants.size() <= 0) {
            return;
        }

        // The config value is split on commas after all whitespace is removed, e.g. "Haste, Leech"
        // gives [Haste, Leech]. Only custom enchantment names are checked, and only when the
        // target is not a book.
        List<String> bannedEnchants = Arrays.asList(ProtectionListener.BANNED_ENCHANTS.getValue().replaceAll("\\s", "").split(","));

        EnchantMechanics mechanics = Mechanics.get();

        // Book onto book: every level comes from getBookResult. The first negative result aborts
        // with INVALID_COMBO before anything is written; otherwise both books' levels are merged
        // into the target and the cursor book is removed.
        if (item.getType().equals(Material.ENCHANTED_BOOK)) {
            for (Entry<Enchantment, Integer> entry : customEnchants.entrySet()) {
                int result = mechanics.getBookResult(item, entry.getKey(), entry.getValue());

                if (result < 0) {
                    Messages.INVALID_COMBO.msg(player);
                    return;
                }

                entry.setValue(result);
            }
            for (Entry<org.bukkit.enchantments.Enchantment, Integer> entry : enchants.entrySet()) {
                int result = mechanics.getBookResult(item, entry.getKey(), entry.getValue());

                if (result < 0) {
                    Messages.INVALID_COMBO.msg(player);
                    return;
                }

                entry.setValue(result);
            }
            customEnchantUnsafe(item, customEnchants);
            enchantUnsafe(item, enchants);
            event.getView().setCursor(null);
            player.updateInventory();

            // Listeners get the item after it has already been enchanted; a cancel only changes
            // which message the player receives.
            DorvezaCustomEnchantItemEvent enchantEvent = new DorvezaCustomEnchantItemEvent(player, item, customEnchants);
            Bukkit.getServer().getPluginManager().callEvent(enchantEvent);

            if (enchantEvent.isCancelled()) {
                Messages.ENCHANT_EVENT_NOT_THAT_ITEM.msg(player);
                return;
            }

            Messages.ENCHANT_EVENT_SUCCESS.msg(player);
            return;
        } else {
            for (Entry<Enchantment, Integer> entry : customEnchants.entrySet()) {
                if (bannedEnchants.contains(entry.getKey().getName())) {
                    event.setCancelled(true);
                    Messages.BANNED_ENCHANT.msg(player);
                    return;
                }
            }
        }

        // Removals are collected first and applied after the loop, since removing while iterating
        // the entry set would throw. Entries the item cannot take are dropped without a message.
        List<Entry<Enchantment, Integer>> toRemoveCustom = new ArrayList<>();

        for (Entry<Enchantment, Integer> entry : customEnchants.entrySet()) {
            Enchantment enchantment = entry.getKey();
            if (!enchantment.canEnchantItem(item)) {
                toRemoveCustom.add(entry);
            }
        }

        toRemoveCustom.forEach(customEnchants.entrySet()::remove);

        List<Entry<org.bukkit.enchantments.Enchantment, Integer>> toRemove = new ArrayList<>();

        for (Entry<org.bukkit.enchantments.Enchantment, Integer> entry : enchants.entrySet()) {
            org.bukkit.enchantments.Enchantment enchantment = entry.getKey();
            if (!enchantment.canEnchantItem(item)) {
                toRemove.add(entry);
            }
        }

        toRemove.forEach(enchants.entrySet()::remove);

        // getItemResult gives the final level for each entry; the first negative result aborts
        // with INVALID_COMBO before the item is changed.
        for (Entry<Enchantment, Integer> entry : customEnchants.entrySet()) {
            int result = mechanics.getItemResult(item, entry.getKey(), entry.getValue());

            if (result < 0) {
                Messages.INVALID_COMBO.msg(player);
                return;
            }

            entry.setValue(result);
        }
        for (Entry<org.bukkit.enchantments.Enchantment, Integer> entry : enchants.entrySet()) {
            int result = mechanics.getItemResult(item, entry.getKey(), entry.getValue());

            if (result < 0) {
                Messages.INVALID_COMBO.msg(player);
                return;
            }

            entry.setValue(result);
        }

        // When nothing remains after filtering, the click is cancelled so the book stays on the
        // cursor.
        if (enchants.isEmpty() && customEnchants.isEmpty()) {
            Messages.ENCHANT_EVENT_INCOMPATIBLE.msg(player);
            event.setCancelled(true);
            return;
        }

        // Custom enchantments go through customEnchant and vanilla ones through enchant, which
        // applies the level cap; then the cursor book is consumed.
        customEnchant(item, customEnchants);
        enchant(item, enchants);
        event.getView().setCursor(null);
        player.updateInventory();

        DorvezaCustomEnchantItemEvent enchantEvent = new DorvezaCustomEnchantItemEvent(player, item, customEnchants);
        Bukkit.getServer().getPluginManager().callEvent(enchantEvent);

        if (enchantEvent.isCancelled()) {
            Messages.ENCHANT_EVENT_NOT_THAT_ITEM.msg(player);
            return;
        }

        Messages.ENCHANT_EVENT_SUCCESS.msg(player);
    }

    /**
     * Maps Bukkit enchantment names to the display names reformat writes.
     */
    private static final Map<String, String> byName;

    static {
        byName = new TreeMap<>();

        byName.put("PROTECTION_ENVIRONMENTAL", "Protection");
        byName.put("PROTECTION_FIRE", "Fire Protection");
        byName.put("PROTECTION_FALL", "Feather Falling");
        byName.put("PROTECTION_EXPLOSIONS", "Blast Protection");
        byName.put("PROTECTION_PROJECTILE", "Projectile Protection");
        byName.put("OXYGEN", "Respiration");
        byName.put("WATER_WORKER", "Aqua Affinity");
        byName.put("MENDING", "Mending");
        byName.put("THORNS", "Thorns");
        byName.put("VANISHING_CURSE", "Curse of Vanishing");
        byName.put("DEPTH_STRIDER", "Depth Strider");
        byName.put("FROST_WALKER", "Frost Walker");
        byName.put("BINDING_CURSE", "Curse of Binding");
        byName.put("DAMAGE_ALL", "Sharpness");
        byName.put("DAMAGE_UNDEAD", "Smite");
        byName.put("DAMAGE_ARTHROPODS", "Bane of Arthropods");
        byName.put("KNOCKBACK", "Knockback");
        byName.put("FIRE_ASPECT", "Fire Aspect");
        byName.put("LOOT_BONUS_MOBS", "Looting");
        byName.put("SWEEPING_EDGE", "Sweeping Edge");
        byName.put("DIG_SPEED", "Efficiency");
        byName.put("SILK_TOUCH", "Silk Touch");
        byName.put("DURABILITY", "Unbreaking");
        byName.put("LOOT_BONUS_BLOCKS", "Fortune");
        byName.put("ARROW_DAMAGE", "Power");
        byName.put("ARROW_KNOCKBACK", "Punch");
        byName.put("ARROW_FIRE", "Flame");
        byName.put("ARROW_INFINITE", "Infinity");
        byName.put("LUCK", "Luck of the Sea");
        byName.put("LURE", "Lure");

        // Each key is read with getInt, which gives 0 for a value that is not a number. An
        // override of 0 makes enchant skip every positive level of that enchantment.
        ConfigurationSection section = DorvezaEnchantsPlugin.getInstance().getConfig().getConfigurationSection("max-enchantment-levels");
        if (section != null) {
            for (String s : section.getKeys(false)) {
                overrideMaxLevels.put(s, section.getInt(s));
            }
        }
    }

    /**
     * When anvils are disabled, clicks in both enchanting-table and anvil views are cancelled.
     * Otherwise the result is worked out in a task for the next server tick, so it sees the slots
     * after the click has been applied.
     */
    @EventHandler(ignoreCancelled = true)
    public void onAnvil(InventoryClickEvent event) {
        final Inventory top = event.getView().getTopInventory();

        if (top.getType() == InventoryType.ENCHANTING && DorvezaEnchantsPlugin.getInstance().disableAnvils) {
            event.setCancelled(true);
            return;
        }

        if (top.getType() != InventoryType.ANVIL) {
            return;
        }

        if (DorvezaEnchantsPlugin.getInstance().disableAnvils) {
            event.setCancelled(true);
            return;
        }

        new BukkitRunnable() {

            @Override
            public void run() {
                AnvilWrapper wrap = AnvilWrapper.wrap((AnvilInventory) top, event.getView());

                if (wrap == null) {
                    return;
                }

                ItemStack[] contents = wrap.getIngredientsInventoryContents();
                ItemStack[] resultContents = wrap.getResultInventoryContents();
                // Keeps the player's rename from the vanilla result, remembered per player.
                if (contents[0].getType() != Material.AIR && resultContents[0].getType() != Material.AIR) {
                    names.put(event.getWhoClicked().getUniqueId(), resultContents[0].getItemMeta().getDisplayName());
                }

                // A merge happens only when both inputs are filled and either share a type or the
                // second is an enchanted book; both are cloned, so the inputs themselves are never
                // changed.
                if (contents[0].getType() != Material.AIR && contents[1].getType() != Material.AIR) {
                    ItemStack item1 = contents[0].clone();
                    ItemStack item2 = contents[1].clone();
                    if (item1.getType().equals(item2.getType()) || item2.getType().equals(Material.ENCHANTED_BOOK)) {

                        boolean result = false;

                        // Fix off-spec
                        Map<Enchantment, Integer> customEnchants = getCustomEnchants(item2);

                        // A negative getItemResult falls back to the higher of the two existing
                        // levels; e.g. Haste 2 and Haste 3 give 3.
                        for (Entry<Enchantment, Integer> entry : customEnchants.entrySet()) {
                            int val = Mechanics.get().getItemResult(item1, entry.getKey(), entry.getValue());

                            entry.setValue(val < 0 ? Math.max(getEnchantmentLevel(item1, entry.getKey()), getEnchantmentLevel(item2, entry.getKey())) : val);
                        }

                        if (customEnchants.size() > 0) {
                            // Each call below returns true and overwrites result, so result is
                            // true when any of the three kinds of enchantment was present.
                            result = customEnchant(item1, customEnchants);
                        }

                        if (item2.getEnchantments().size() > 0) {
                            result = enchant(item1, item2.getEnchantments());
                        }

                        if (item2.getType().equals(Material.ENCHANTED_BOOK)) {
                            // Stored book enchantments pass through enchant, so levels above
                            // getMaxLevel are dropped here as well.
                            result = enchant(item1, ((EnchantmentStorageMeta) item2.getItemMeta()).getStoredEnchants());
                        }

                        if (result) {
                            ItemMeta meta = item1.getItemMeta();
                            ItemMeta meta2 = item2.getItemMeta();
                            // The displayed cost is twice the sum of both inputs' repair costs,
                            // with a sum of 0 replaced by 3. Item1's stored cost rises by 2 for
                            // the result. Example: costs 4 and 2 give 6, shown as 12; both 0 give
                            // 3, shown as 6.
                            int repairCost = 0;

                            if (meta instanceof Repairable) {
                                Repairable repairable = (Repairable) meta;
                                repairCost += repairable.getRepairCost();
                                repairable.setRepairCost(repairable.getRepairCost() + 2);
                            }

                            if (meta2 instanceof Repairable) {
                                Repairable repairable = (Repairable) meta2;
                                repairCost += repairable.getRepairCost();
                            }

                            if (repairCost == 0) {
                                repairCost = 3;
                            }

                            // Restores the rename remembered from the vanilla result, which the
                            // rebuilt item would otherwise lose.
                            String name = names.get(event.getWhoClicked().getUniqueId());
                            if (name != null) {
                                meta.setDisplayName(name);
                            }
                            item1.setItemMeta(meta);

                            if (item1.getType() == item2.getType()) {
                                // Durability is damage taken: the uses left add up, so the damage
                                // is the sum less the type's maximum, not below 0.
                                int totalDurability = Math.max(0, item1.getDurability() + item2.getDurability() - item1.getType().getMaxDurability());
                                item1.setDurability((short) totalDurability);
                            }

                            // The result is re-rendered before it is handed to the wrapper
                            // together with its cost.
                            reformat(item1);
                            wrap.setResult(item1, repairCost * 2);
                        }
                    }
                }

                // A click on slot index 2, the anvil's result slot, or an empty first slot ends
                // the rename so it is not applied to a later item.
                if (event.getSlot() == 2 || contents[0].getType() == Material.AIR) {
                    names.remove(event.getWhoClicked().getUniqueId());
                }
            }
        }.runTask(JavaPlugin.getPlugin(DorvezaEnchantsPlugin.class));


    }

    @EventHandler(ignoreCancelled = true)
    public void onAnvilClose(InventoryCloseEvent event) {
        final Inventory top = event.getView().getTopInventory();

        // Names are remembered only while an anvil is open, so other inventory closes are ignored.
        if (top.getType() != InventoryType.ANVIL) {
            return;
        }
        // Closing the anvil forgets the player's remembered name.
        names.remove(event.getView().getPlayer().getUniqueId());
    }

    /**
     * Holds each player's display name from their last anvil result, used by onAnvil and cleared
     * by onAnvil and onAnvilClose.
     */
    Map<UUID, String> names = new HashMap<>();

}
