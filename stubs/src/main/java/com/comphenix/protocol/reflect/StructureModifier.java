// Stand-in for ProtocolLib's StructureModifier: reads and writes a packet's fields of one kind by index.
package com.comphenix.protocol.reflect;

import com.comphenix.protocol.events.PacketContainer;

public class StructureModifier<T> {
    private final PacketContainer packet;
    private final String kind;
    private final T def;

    public StructureModifier(PacketContainer packet, String kind, T def) {
        this.packet = packet;
        this.kind = kind;
        this.def = def;
    }

    public StructureModifier<T> write(int index, T value) {
        packet.fields(kind).put(index, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public T read(int index) {
        // Unwritten indexes give the default here; ProtocolLib throws for an out-of-range index.
        return (T) packet.fields(kind).getOrDefault(index, def);
    }

    public StructureModifier<T> writeDefaults() {
        packet.clear();
        return this;
    }
}
