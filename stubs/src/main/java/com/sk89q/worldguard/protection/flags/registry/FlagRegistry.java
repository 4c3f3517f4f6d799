// Stand-in for WorldGuard's flag registry (names are case-insensitive; private field `flags` as the 1.12 adapter reads it).
package com.sk89q.worldguard.protection.flags.registry;

import com.sk89q.worldguard.protection.flags.Flag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class FlagRegistry {
    private final ConcurrentMap<String, Flag<?>> flags = new ConcurrentHashMap<>();

    public void register(Flag<?> flag) {
        if (flags.putIfAbsent(flag.getName().toLowerCase(), flag) != null) {
            throw new FlagConflictException("A flag already exists by the name " + flag.getName());
        }
    }

    /** Registers each flag, skipping those whose name is taken. */
    public void registerAll(Collection<Flag<?>> all) {
        for (Flag<?> flag : all) {
            try {
                register(flag);
            } catch (FlagConflictException ignored) {
            }
        }
    }

    public Flag<?> get(String name) {
        return flags.get(name.toLowerCase());
    }

    public List<Flag<?>> getAll() {
        return new ArrayList<>(flags.values());
    }

    /** Reads raw values by flag name; unknown names and unreadable values are left out. */
    public Map<Flag<?>, Object> unmarshal(Map<String, Object> raw, boolean createUnknown) {
        Map<Flag<?>, Object> out = new HashMap<>();
        raw.forEach((name, value) -> {
            Flag<?> flag = get(name);
            Object v = flag == null ? null : flag.unmarshal(value);
            if (v != null) out.put(flag, v);
        });
        return out;
    }

    public int size() {
        return flags.size();
    }
}
