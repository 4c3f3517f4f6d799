// Stand-in for the Bukkit API's org.bukkit.command.Command (host stand-in, see README).
package org.bukkit.command;

import java.util.List;

public abstract class Command {
    private final String name;
    private String usage = "";

    protected Command(String name) {
        this.name = name;
    }

    public abstract boolean execute(CommandSender sender, String label, String[] args);

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        // Always null; Bukkit instead suggests player names matching the last argument.
        return null;
    }

    public String getName() {
        return name;
    }

    public String getUsage() {
        return usage;
    }

    public Command setUsage(String usage) {
        this.usage = usage;
        return this;
    }
}
