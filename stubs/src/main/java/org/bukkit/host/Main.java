// Stand-in host's console start: a server with one player who types commands (see README, "Start").
package org.bukkit.host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import org.bukkit.entity.Player;

/**
 * Arguments: plug-in jars. Settings (system properties): host.version (1_8, 1_12, 1_13), host.dir (server directory,
 * default run), host.world (default world), host.player (default Steve), host.op (default true).
 * Each line read is run as a command of the player; then what the player was sent is printed. "stop" or end of input ends.
 */
public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        HostServer server = HostServer.create(System.getProperty("host.version", "1_8"), new File(System.getProperty("host.dir", "run")));
        server.createWorld(System.getProperty("host.world", "world"));
        server.loadStandInPlugins();
        for (String jar : args) {
            server.loadPlugin(new File(jar));
        }
        server.enablePlugins();
        Player player = server.addPlayer(System.getProperty("host.player", "Steve"));
        player.setOp(Boolean.parseBoolean(System.getProperty("host.op", "true")));
        server.join(player);
        Timer clock = new Timer("clock", true);
        clock.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                server.tick(1);
            }
        }, 50, 50);
        List<String> sent = ((HostEntity) player).getSentMessages();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; ; ) {
            synchronized (server) {
                sent.forEach(System.out::println);
                sent.clear();
            }
            System.out.print("> ");
            System.out.flush();
            line = in.readLine();
            if (line == null || line.trim().equals("stop")) {
                break;
            }
            if (!line.trim().isEmpty()) {
                synchronized (server) {
                    server.dispatchCommand(player, line.trim());
                }
            }
        }
        clock.cancel();
        synchronized (server) {
            server.disablePlugins();
        }
    }
}
