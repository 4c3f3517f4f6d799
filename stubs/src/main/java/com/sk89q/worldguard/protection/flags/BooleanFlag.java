// Stand-in for WorldGuard's BooleanFlag (see README).
package com.sk89q.worldguard.protection.flags;

public class BooleanFlag extends Flag<Boolean> {
    public BooleanFlag(String name) {
        super(name);
    }

    @Override
    public Boolean unmarshal(Object o) {
        // Strings are parsed here; WorldGuard gives null for non-Booleans.
        return o instanceof Boolean ? (Boolean) o : o == null ? null : Boolean.valueOf(o.toString());
    }
}
