// Stand-in for the server internals' (NMS 1.8) Packet (host stand-in, see README).
package net.minecraft.server.v1_8_R3;

public interface Packet {
}
