// Stand-in for the server internals' (NMS 1.12) PlayerConnection: records what is sent to its player (host stand-in, see README).
package net.minecraft.server.v1_12_R1;

public class PlayerConnection {
    public final EntityPlayer player;

    public PlayerConnection(EntityPlayer player) {
        this.player = player;
    }

    public void sendPacket(Packet packet) {
        player.getBukkitEntity().getSentPackets().add(packet);
    }
}
