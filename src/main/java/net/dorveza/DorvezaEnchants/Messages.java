/*
 * Each constant pairs a relative key with a default text that uses & colour codes and %name%
 * placeholders, which callers fill in when sending. CooldownManager, for example, passes
 * "%enchantment%" with the enchantment's handle. The plugin's onEnable calls init after loadGUI,
 * and init registers all the constants in one call.
 */
package net.dorveza.DorvezaEnchants;

import net.dorveza.DorvezaCore.Localization;
import net.dorveza.DorvezaCore.Localization.Message;

/**
 * Default chat texts for the plugin. Each is looked up by its key under the "dorveza.enchants"
 * namespace once init has registered it.
 */
public class Messages {

    /**
     * The full key is the namespace plus this key, so BANNED_ENCHANT is found as
     * "dorveza.enchants.banned-enchant".
     */
    public static final Message BANNED_ENCHANT = new Message("banned-enchant", "&cThis enchantment is currently disabled!");
    public static final Message CUSTOM_ONLY = new Message("custom-only", "&cOnly custom enchantments can be applied this way! Use an anvil to apply all the enchantments.");
    /**
     * Dotted keys group related texts, such as the /enchant texts under "enchant.".
     */
    public static final Message ENCHANT_USAGE = new Message("enchant.usage", "Usage: /enchant <enchantment> <level>");
    public static final Message ENCHANT_INVALID_NUMBER = new Message("enchant.invalid-number", "&cInvalid level!");
    public static final Message NOT_FOUND = new Message("enchant.not-found", "&cEnchantment not found!");
    /**
     * Callers must supply %min% and %max%, or the tokens appear literally.
     */
    public static final Message UNSAFE_LEVEL = new Message("enchant.unsafe-level", "&cInvalid level! Must be between &b%min% &cand &b%max%&c.");
    public static final Message UNSAFE = new Message("enchant.unsafe", "&cThis enchantment cannot be applied to this item! (-u to override)");

    /**
     * The name is used as it stands. The usage line lists three arguments: player, enchantment and
     * level.
     */
    public static final Message ENCHANTEDBOOD_USAGE = new Message("enchantedbook.usage", "Usage: /enchantedbook <player> <enchantment> <level>");
    public static final Message ENCHANTEDBOOK_INVALID_NUMBER = new Message("enchantedbook.invalid-number", "&cInvalid level!");
    public static final Message INVALID_FAILRATE = new Message("enchantedbook.invalid-failrate", "&cInvalid failrate!");
    /**
     * Same default text as UNSAFE_LEVEL, but a separate key, so each command's wording can be
     * changed on its own.
     */
    public static final Message ENCHANTEDBOOK_UNSAFE_LEVEL = new Message("enchantedbook.unsafe-level", "&cInvalid level! Must be between &b%min% &cand &b%max%&c.");

    public static final Message DONE = new Message("enchant.done", "Done!");

    public static final Message ENCHANT_EVENT_FAILURE = new Message("enchant-event.failure", "&cYour enchanted book failed.");
    public static final Message ENCHANT_EVENT_NOT_THAT_ITEM = new Message("enchant-event.not-that-item", "&cYou cannot enchant that item with that enchantment.");
    public static final Message ENCHANT_EVENT_SUCCESS = new Message("enchant-event.success", "&aYour item was enchanted successfully!");
    public static final Message ENCHANT_EVENT_INCOMPATIBLE = new Message("enchant-event.incompatible", "&cThat enchantment is not compatible with the item you're trying to enchant!");
    /**
     * Filled with %max% only, unlike the unsafe-level texts, which also take %min%.
     */
    public static final Message ENCHANTEDBOOK_LEVEL_TOO_HIGH = new Message("enchant-event.level-too-high", "&cLevel too high! Maximum level is &b%max%&c.");
    public static final Message INSUFFICIENT_XP = new Message("insufficient-xp", "&cYou don't have enough XP to trade with an enchanted book!");

    public static final Message RECEIVED_ENCHANTEDBOOK = new Message("enchantedbook-received", "&aYou received an enchanted book!");
    public static final Message CROP_REPLANT = new Message("crop-replanted", "&aYour crop was automatically replanted!");
    public static final Message ITEMS_MISPLACED = new Message("items-misplaced", "&aYour foe's items were misplaced!");
    public static final Message USE_ANVIL = new Message("use-anvil", "&cUse an anvil to enchant your items!");
    /**
     * STOLE_ITEM and ITEM_STOLEN both take %item%: one is worded for the taker and one for the
     * victim.
     */
    public static final Message STOLE_ITEM = new Message("stole-item", "&aYour &bSeize &aenchantment stole %item% off your foe!");
    public static final Message ITEM_STOLEN = new Message("item-stolen", "&aYour &b%item% &awas stolen by your foe's &bSeize &aenchantment!");
    public static final Message ITEM_ILLEGAL = new Message("item-illegal", "&cThat item is not allowed.");

    /**
     * Needs both %enchantment% and %time%; the remaining time is already formatted by the caller.
     */
    public static final Message ON_COOLDOWN = new Message("enchant.on-cooldown",
            "&c%enchantment% is on cooldown! %time% remaining.");
    public static final Message ENCHANT_ACTIVATED = new Message("enchant.activated",
            "&a%enchantment% enchantment activated!");
    /**
     * Sent by CooldownManager when an enchantment's duration runs out, if the player is online.
     */
    public static final Message ENCHANT_ENDED = new Message("enchant.ended",
            "&a%enchantment% enchantment has ended!");
    /**
     * Sent by CooldownManager.removeCooldown when a cooldown ends, but not by
     * removeCooldownSilent.
     */
    public static final Message ENCHANT_OFF_COLDOWN = new Message("enchant.off-cooldown",
            "&a%enchantment% enchantment is off cooldown!");

    /**
     * %num% is the ghost count and %price% in ITEMS_SOLD the amount sold; both come from callers.
     */
    public static final Message SUMMONED_GHOSTS = new Message("summoned-ghosts",
            "&aYou summoned %num% ghosts to assist you!");
    public static final Message ITEMS_SOLD = new Message("items-sold",
            "&aSwindler automatically sold $%price% of items for you!");
    public static final Message INVALID_COMBO = new Message("invalid-combo",
            "&cYou cannot combine these two items! &bCheck out &6https://forum.example/threads/enchants-guide/ &bfor more information.");
    /**
     * The 50 is only part of the text; nothing here enforces a limit.
     */
    public static final Message TOO_MANY_SNOWBALLS = new Message("too-many-snowballs",
            "&cYou already have 50 snowballs in the world! Unable to fire more until they land.");
    public static final Message ARMOR_REPAIRED = new Message("armor-repaired",
            "&aYour armor was repaired slightly.");

    /**
     * Package-private and called from the plugin's onEnable. Every constant above is passed in
     * this list, and a new constant must be added here to be registered under the
     * "dorveza.enchants" namespace, which is the prefix tl adds.
     */
    static void init() {
        Localization.getInstance().registerMessages("dorveza.enchants",
                ENCHANT_USAGE,
                CUSTOM_ONLY,
                ENCHANT_INVALID_NUMBER,
                BANNED_ENCHANT,
                ENCHANTEDBOOK_INVALID_NUMBER,
                NOT_FOUND,
                UNSAFE_LEVEL,
                UNSAFE,
                ENCHANTEDBOOD_USAGE,
                ENCHANTEDBOOK_INVALID_NUMBER,
                INVALID_FAILRATE,
                ENCHANTEDBOOK_UNSAFE_LEVEL,
                DONE,
                ENCHANT_EVENT_FAILURE,
                ENCHANT_EVENT_SUCCESS,
                ENCHANT_EVENT_INCOMPATIBLE,
                ENCHANTEDBOOK_LEVEL_TOO_HIGH,
                INSUFFICIENT_XP,
                RECEIVED_ENCHANTEDBOOK,
                CROP_REPLANT,
                ITEMS_MISPLACED,
                USE_ANVIL,
                STOLE_ITEM,
                ITEM_STOLEN,
                ITEM_ILLEGAL,
                ON_COOLDOWN,
                ENCHANT_ACTIVATED,
                ENCHANT_ENDED,
                ENCHANT_OFF_COLDOWN,
                SUMMONED_GHOSTS,
                ITEMS_SOLD,
                INVALID_COMBO,
                TOO_MANY_SNOWBALLS,
                ARMOR_REPAIRED,
                ENCHANT_EVENT_NOT_THAT_ITEM
        );
    }

}
