// Stand-in for WorldGuard's region flag base class com.sk89q.worldguard.protection.flags.Flag (see README).
package com.sk89q.worldguard.protection.flags;

import java.util.Collection;

public abstract class Flag<T> {
    private final String name;

    protected Flag(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The value when no region sets the flag. */
    public T getDefault() {
        return null;
    }

    /** Picks one of the values set at the same (highest) priority. */
    public T chooseValue(Collection<T> values) {
        return values.iterator().next();
    }

    /** Reads a stored (YAML-like) value; null if it cannot be read. */
    public abstract T unmarshal(Object o);
}
