// Stand-in for the server internals' (NMS 1.8) PacketPlayOutChat: a chat line, type 2 being the action bar (host stand-in, see README).
package net.minecraft.server.v1_8_R3;

public class PacketPlayOutChat implements Packet {
    private final IChatBaseComponent component;
    private final byte type;

    public PacketPlayOutChat(IChatBaseComponent component, byte type) {
        this.component = component;
        this.type = type;
    }

    public IChatBaseComponent getComponent() {
        return component;
    }

    public String getText() {
        return component.getText();
    }

    public byte getType() {
        return type;
    }

    @Override
    public String toString() {
        return "PacketPlayOutChat{type=" + type + ",text=" + getText() + "}";
    }
}
