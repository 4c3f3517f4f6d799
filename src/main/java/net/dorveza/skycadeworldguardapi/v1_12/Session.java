/*
 * Adapts a WorldGuard player session to the API's Session interface. A static initializer looks up
 * four Session methods once with getDeclaredMethod and makes them accessible. The instance methods
 * of the same names then invoke them reflectively on the wrapped session. isInvincible and
 * testMoveTo call WorldGuard directly, converting the move type with Wrapper.wrap, and unwrap
 * hands back the underlying session.
 */
package net.dorveza.skycadeworldguardapi.v1_12;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.annotation.Nullable;

import net.dorveza.skycadeworldguardapi.MoveType;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class Session implements net.dorveza.skycadeworldguardapi.Session {
    /**
     * Shared by all instances and assigned once, during class initialization.
     */
    private static Method register, initialize, tick, resetState;

    static {
        Class<com.sk89q.worldguard.session.Session> clazz = com.sk89q.worldguard.session.Session.class;
        try {
            register = clazz.getDeclaredMethod("register", com.sk89q.worldguard.session.handler.Handler.class);
            register.setAccessible(true);
            initialize = clazz.getDeclaredMethod("initialize", Player.class);
            initialize.setAccessible(true);
            tick = clazz.getDeclaredMethod("tick", Player.class);
            tick.setAccessible(true);
            resetState = clazz.getDeclaredMethod("resetState", Player.class);
            resetState.setAccessible(true);
        } catch (NoSuchMethodException e) {
            // A missing method aborts class initialization, so this class then fails with
            // ExceptionInInitializerError on first use and cannot be used afterwards.
            throw new RuntimeException(e);
        }
    }

    private final com.sk89q.worldguard.session.Session wrap;

    public Session(com.sk89q.worldguard.session.Session session) {
        this.wrap = session;
    }

    @Override
    public void register(net.dorveza.skycadeworldguardapi.Handler handler) {
        try {
            // The API handler is wrapped in this package's Handler, bound to the same WorldGuard
            // session, before being added.
            register.invoke(wrap, new net.dorveza.skycadeworldguardapi.v1_12.Handler(wrap, handler));
        } catch (IllegalAccessException | InvocationTargetException e) {
            // Exceptions thrown by the invoked method arrive wrapped in InvocationTargetException
            // and are rethrown inside a RuntimeException; the other reflective calls below do the
            // same.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void initialize(Player player) {
        try {
            initialize.invoke(wrap, player);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void tick(Player player) {
        try {
            tick.invoke(wrap, player);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void resetState(Player player) {
        try {
            resetState.invoke(wrap, player);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean isInvincible(Player player) {
        return wrap.isInvincible(player);
    }

    @Nullable
    @Override
    public Location testMoveTo(Player player, Location to, MoveType moveType) {
        return wrap.testMoveTo(player, to, Wrapper.wrap(moveType));
    }

    @Nullable
    @Override
    public Location testMoveTo(Player player, Location to, MoveType moveType, boolean forced) {
        return wrap.testMoveTo(player, to, Wrapper.wrap(moveType), forced);
    }

    @Override
    public com.sk89q.worldguard.session.Session unwrap() {
        return wrap;
    }
}
