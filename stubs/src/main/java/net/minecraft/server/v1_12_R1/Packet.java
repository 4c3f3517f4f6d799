// Stand-in for the server internals' (NMS 1.12) Packet (host stand-in, see README).
package net.minecraft.server.v1_12_R1;

public interface Packet {
}
