// Stand-in for ProtocolLib's EnumWrappers (only the particles the plug-in uses).
package com.comphenix.protocol.wrappers;

public class EnumWrappers {
    public enum Particle {
        FLAME
    }
}
