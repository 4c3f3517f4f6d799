// Stand-in for the server internals' (NMS 1.8) PacketPlayOutWindowData: a window property sent to a player (host stand-in, see README).
package net.minecraft.server.v1_8_R3;

public class PacketPlayOutWindowData implements Packet {
    public final int windowId;
    public final int property;
    public final int value;

    public PacketPlayOutWindowData(int windowId, int property, int value) {
        this.windowId = windowId;
        this.property = property;
        this.value = value;
    }

    @Override
    public String toString() {
        return "PacketPlayOutWindowData{window=" + windowId + ", property=" + property + ", value=" + value + "}";
    }
}
