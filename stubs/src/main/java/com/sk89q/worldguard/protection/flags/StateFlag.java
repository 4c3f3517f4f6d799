// Stand-in for WorldGuard's StateFlag: ALLOW/DENY, DENY wins at equal priority (see README).
package com.sk89q.worldguard.protection.flags;

import java.util.Collection;

public class StateFlag extends Flag<StateFlag.State> {
    public enum State { ALLOW, DENY }

    private final boolean def;

    public StateFlag(String name, boolean def) {
        super(name);
        this.def = def;
    }

    @Override
    public State getDefault() {
        return def ? State.ALLOW : null;
    }

    @Override
    public State chooseValue(Collection<State> values) {
        // An empty collection gives ALLOW in this stub, unlike WorldGuard, which gives null.
        return values.contains(State.DENY) ? State.DENY : State.ALLOW;
    }

    @Override
    public State unmarshal(Object o) {
        return o instanceof State ? (State) o : o == null ? null : State.valueOf(o.toString().toUpperCase());
    }
}
