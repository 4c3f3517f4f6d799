// Stand-in for the maker's prisons plug-in ("Prisons"); its drop helpers are in util.drop.
package net.dorveza.prisons;

import org.bukkit.plugin.java.JavaPlugin;

public class PrisonsPlugin extends JavaPlugin {
}
