/*
 * Exposes WorldGuard's global flag registry through the plugin's FlagRegistry interface as a
 * single shared adapter. Calls go straight through, except that register turns WorldGuard's
 * conflict exception into the plugin's own.
 */
package net.dorveza.skycadeworldguardapi.v1_13;

import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.flags.Flag;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.dorveza.skycadeworldguardapi.FlagConflictException;

public class FlagRegistry implements net.dorveza.skycadeworldguardapi.FlagRegistry {

    /**
     * Created on the first call to getInstance and reused after that.
     */
    private static FlagRegistry INSTANCE;

    public static FlagRegistry getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new FlagRegistry();
        }
        return INSTANCE;
    }

    /**
     * Read from WorldGuard once, when the single instance is constructed, and kept for its
     * lifetime.
     */
    private final com.sk89q.worldguard.protection.flags.registry.FlagRegistry flagRegistry = WorldGuard.getInstance()
            .getFlagRegistry();

    @Override
    public void register(Flag<?> flag) throws FlagConflictException {
        try {
            flagRegistry.register(flag);
        } catch (com.sk89q.worldguard.protection.flags.registry.FlagConflictException e) {
            // Only the message is carried over to the new exception.
            throw new FlagConflictException(e.getMessage());
        }
    }

    @Override
    public void registerAll(Collection<Flag<?>> flags) {
        // No conversion happens here, so any exception WorldGuard raises from registerAll reaches
        // the caller unchanged.
        flagRegistry.registerAll(flags);
    }

    @Override
    @Nullable
    public Flag<?> get(String name) {
        return flagRegistry.get(name);
    }

    @Override
    public List<Flag<?>> getAll() {
        return flagRegistry.getAll();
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
