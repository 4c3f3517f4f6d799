// Stand-in for the server internals' (NMS 1.12) IChatBaseComponent (host stand-in, see README).
package net.minecraft.server.v1_12_R1;

public interface IChatBaseComponent {
    String getText();
}
