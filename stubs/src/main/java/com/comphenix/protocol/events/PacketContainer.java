// Stand-in for ProtocolLib's PacketContainer: a packet's fields, by kind and index, written and read back.
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.EnumWrappers;

import java.util.HashMap;
import java.util.Map;

public class PacketContainer {
    private final PacketType type;
    private final Map<String, Map<Integer, Object>> fields = new HashMap<>();

    public PacketContainer(PacketType type) {
        this.type = type;
    }

    public PacketType getType() {
        return type;
    }

    /** The fields of one kind; writeDefaults on any modifier clears every field. */
    public Map<Integer, Object> fields(String kind) {
        return fields.computeIfAbsent(kind, k -> new HashMap<>());
    }

    public void clear() {
        fields.clear();
    }

    public StructureModifier<Object> getModifier() {
        return new StructureModifier<>(this, "object", null);
    }

    public StructureModifier<EnumWrappers.Particle> getParticles() {
        return new StructureModifier<>(this, "particle", null);
    }

    public StructureModifier<Float> getFloat() {
        return new StructureModifier<>(this, "float", 0F);
    }

    public PacketContainer deepClone() {
        PacketContainer copy = new PacketContainer(type);
        fields.forEach((k, v) -> copy.fields.put(k, new HashMap<>(v)));
        return copy;
    }
}
