/*
 * Version-neutral flag registry obtained from WorldGuardAPI, used to register flags, look them up
 * by name and map raw name-keyed values onto flag objects.
 */
package net.dorveza.skycadeworldguardapi;

import com.sk89q.worldguard.protection.flags.Flag;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public interface FlagRegistry {
    void register(Flag<?> flag) throws FlagConflictException;

    void registerAll(Collection<Flag<?>> flags);

    @Nullable
    Flag<?> get(String name);

    List<Flag<?>> getAll();

    Map<Flag<?>, Object> unmarshal(Map<String, Object> rawValues, boolean createUnknown);

    int size();
}
