// Stand-in for the server internals' (NMS 1.8) IChatBaseComponent (host stand-in, see README).
package net.minecraft.server.v1_8_R3;

public interface IChatBaseComponent {
    String getText();
}
