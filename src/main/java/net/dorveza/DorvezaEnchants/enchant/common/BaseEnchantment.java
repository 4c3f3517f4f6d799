package net.dorveza.DorvezaEnchants.enchant.common;

/**
 * Every enchantment the manager declares is built once, as a constant of EnchantmentManager.
 * Constructing it registers it with the manager, which also registers it as a listener.
 */
public abstract class BaseEnchantment extends Enchantment {

    BaseEnchantment(String handle, String name, int minLevel, int maxLevel) {
        super(handle, name, minLevel, maxLevel);
        EnchantmentManager.getInstance().registerEnchantment(this);
        // Runs from this constructor, before the subclass's own fields are set, so overrides
        // only use static state or schedule work for later.
        postLoad();
    }
}
