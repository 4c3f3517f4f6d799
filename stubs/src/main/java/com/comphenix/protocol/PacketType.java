// Stand-in for ProtocolLib's PacketType (only the packet types the plug-in sends).
package com.comphenix.protocol;

public class PacketType {
    private PacketType() {
    }

    public static class Play {
        public static class Server {
            public static final PacketType WORLD_PARTICLES = new PacketType();
        }
    }
}
