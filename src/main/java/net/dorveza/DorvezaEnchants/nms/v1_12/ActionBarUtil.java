package net.dorveza.DorvezaEnchants.nms.v1_12;

import net.minecraft.server.v1_12_R1.ChatComponentText;
import net.minecraft.server.v1_12_R1.PacketPlayOutChat;

import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Action bar text through a chat packet of type 2. The client fades the text after a few
 * seconds, so it is sent again every second until the given seconds are over.
 */
public class ActionBarUtil {

    public static void sendActionBarMessage(Player player, String text, int seconds, Plugin plugin) {
        PacketPlayOutChat packet = new PacketPlayOutChat(new ChatComponentText(text), (byte) 2);
        ((CraftPlayer) player).getHandle().playerConnection.sendPacket(packet);

        new BukkitRunnable() {
            private int left = seconds - 1;

            @Override
            public void run() {
                if (left-- <= 0 || !player.isOnline()) {
                    cancel();
                    return;
                }
                ((CraftPlayer) player).getHandle().playerConnection.sendPacket(packet);
            }
        }.runTaskTimer(plugin, 20, 20);
    }
}
