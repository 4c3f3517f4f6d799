// Stand-in host's console (implements the Bukkit API's ConsoleCommandSender): an op that records what it is sent.
package org.bukkit.host;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;

public class HostConsole implements ConsoleCommandSender {
    private final Server server;
    private final List<String> messages = new ArrayList<>();

    HostConsole(Server server) {
        this.server = server;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }

    /** What the console was sent. */
    public List<String> getMessages() {
        return messages;
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public Server getServer() {
        return server;
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }

    @Override
    public boolean isOp() {
        return true;
    }

    @Override
    public void setOp(boolean value) {
    }
}
