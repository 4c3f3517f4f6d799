// Stand-in for the Bukkit API's org.bukkit.command.PluginCommand (host stand-in, see README).
package org.bukkit.command;

import java.util.List;
import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command {
    private final Plugin owner;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name, Plugin owner) {
        super(name);
        this.owner = owner;
        executor = owner;
    }

    /** Runs the executor; when it returns false, the usage (with <command> replaced) is sent. */
    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        // Throws IllegalStateException where Bukkit throws CommandException, and unlike Bukkit no
        // permission test runs before the executor.
        if (!owner.isEnabled()) {
            throw new IllegalStateException("Cannot execute command '" + label + "' in " + owner.getName() + ": plug-in is disabled");
        }
        boolean done = executor.onCommand(sender, this, label, args);
        if (!done && !getUsage().isEmpty()) {
            for (String line : getUsage().replace("<command>", label).split("\n")) {
                sender.sendMessage(line);
            }
        }
        return done;
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        // With no completer, or one that returns null, this gives null, where Bukkit falls back to
        // completing player names.
        TabCompleter c = completer != null ? completer : executor instanceof TabCompleter ? (TabCompleter) executor : null;
        return c == null ? null : c.onTabComplete(sender, this, alias, args);
    }

    public Plugin getPlugin() {
        return owner;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor == null ? owner : executor;
    }

    public CommandExecutor getExecutor() {
        return executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }
}
