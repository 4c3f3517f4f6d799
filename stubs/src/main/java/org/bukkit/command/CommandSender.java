// Stand-in for the Bukkit API's org.bukkit.command.CommandSender (host stand-in, see README).
package org.bukkit.command;

import org.bukkit.Server;

public interface CommandSender {
    void sendMessage(String message);

    String getName();

    Server getServer();

    boolean hasPermission(String name);

    boolean isOp();

    void setOp(boolean value);
}
