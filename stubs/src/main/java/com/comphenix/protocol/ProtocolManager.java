// Stand-in for ProtocolLib's ProtocolManager: creates packets and records each one sent, per player.
package com.comphenix.protocol;

import com.comphenix.protocol.events.PacketContainer;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

public class ProtocolManager {
    private final Map<UUID, List<PacketContainer>> sent = new ConcurrentHashMap<>();

    public PacketContainer createPacket(PacketType type) {
        return new PacketContainer(type);
    }

    public void sendServerPacket(Player player, PacketContainer packet) throws InvocationTargetException {
        getSentPackets(player).add(packet.deepClone());
    }

    /** The packets sent to the player so far, oldest first. */
    public List<PacketContainer> getSentPackets(Player player) {
        return sent.computeIfAbsent(player.getUniqueId(), k -> java.util.Collections.synchronizedList(new ArrayList<>()));
    }
}
