/*
 * Wraps a Bukkit anvil inventory and its view so that callers can read the result and ingredient
 * slots and can set the result item and repair cost through server-internal classes. The static
 * wrap method chooses a subclass by checking the server implementation's package name. Callers get
 * null on any server build whose package names neither version, so they must check for it.
 */
package net.dorveza.DorvezaEnchants.anvil;

import net.dorveza.DorvezaEnchants.anvil.version.AnvilWrapper1_12;
import net.dorveza.DorvezaEnchants.anvil.version.AnvilWrapper1_8;

import org.bukkit.Bukkit;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public abstract class AnvilWrapper {
    private final AnvilInventory inventory;
    private final InventoryView view;

    public AnvilWrapper(AnvilInventory inventory, InventoryView view) {
        this.inventory = inventory;
        this.view = view;
    }

    public AnvilInventory getInventory() {
        return inventory;
    }

    public InventoryView getView() {
        return view;
    }

    public abstract ItemStack[] getResultInventoryContents();

    public abstract ItemStack[] getIngredientsInventoryContents();

    public abstract void setResult(ItemStack is, int repairCost);

    public static AnvilWrapper wrap(AnvilInventory inventory, InventoryView view) {
        String pkg = Bukkit.getServer().getClass().getPackage().getName();
        // The 1_8 substring is tested first, and a package containing neither substring falls
        // through to null.
        if (pkg.contains("1_8")) {
            return new AnvilWrapper1_8(inventory, view);
        } else if (pkg.contains("1_12")) {
            return new AnvilWrapper1_12(inventory, view);
        } else {
            return null;
        }
    }
}
