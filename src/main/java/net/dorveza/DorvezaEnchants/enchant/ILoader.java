/*
 * Declares one no-argument, no-result init method that every implementer must provide.
 */
package net.dorveza.DorvezaEnchants.enchant;

public interface ILoader {
    void init();
}
