/*
 * Exposes WorldGuard's flag registry through the API's FlagRegistry interface as a lazily created
 * shared instance. Registration, lookup, unmarshalling and size pass through to the registry taken
 * from the WorldGuard plugin when the instance is built. WorldGuard's FlagConflictException is
 * rethrown as the API's type, and getAll reads the registry's internal map by reflection.
 */
package net.dorveza.skycadeworldguardapi.v1_12;

import com.google.common.collect.Lists;
import com.sk89q.worldguard.bukkit.WGBukkit;
import com.sk89q.worldguard.protection.flags.Flag;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;

import javax.annotation.Nullable;

import net.dorveza.skycadeworldguardapi.FlagConflictException;

public class FlagRegistry implements net.dorveza.skycadeworldguardapi.FlagRegistry {
    private static FlagRegistry instance;

    public static FlagRegistry getInstance() {
        // Created on the first call; the field initializer then fetches the registry, so the
        // WorldGuard plugin must already be loaded by that point.
        if (instance == null) instance = new FlagRegistry();
        return instance;
    }

    private final com.sk89q.worldguard.protection.flags.registry.FlagRegistry flagRegistry = WGBukkit.getPlugin().getFlagRegistry();

    @Override
    public void register(Flag<?> flag) throws FlagConflictException {
        try {
            flagRegistry.register(flag);
        } catch (com.sk89q.worldguard.protection.flags.registry.FlagConflictException e) {
            // Only the message is passed on to the API exception.
            throw new FlagConflictException(e.getMessage());
        }
    }

    @Override
    public void registerAll(Collection<Flag<?>> flags) {
        flagRegistry.registerAll(flags);
    }

    @Nullable
    @Override
    public Flag<?> get(String name) {
        return flagRegistry.get(name);
    }

    @Override
    public List<Flag<?>> getAll() {
        try {
            // Reads the declared field named flags as a ConcurrentMap from name to flag. A missing
            // field or denied access surfaces as a RuntimeException. The values are copied into a
            // new ArrayList, giving the caller a snapshot.
            Field field = flagRegistry.getClass().getDeclaredField("flags");
            field.setAccessible(true);
            return Lists.newArrayList(((ConcurrentMap<String, Flag<?>>) field.get(flagRegistry)).values());
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Map<Flag<?>, Object> unmarshal(Map<String, Object> rawValues, boolean createUnknown) {
        return flagRegistry.unmarshal(rawValues, createUnknown);
    }

    @Override
    public int size() {
        return flagRegistry.size();
    }
}
