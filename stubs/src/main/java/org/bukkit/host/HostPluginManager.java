// Stand-in host's plug-in manager (implements the Bukkit API's PluginManager): plug-ins by name and event dispatch.
package org.bukkit.host;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class HostPluginManager implements PluginManager {
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final Set<Listener> listeners = new java.util.HashSet<>();
    private final HostServer server;

    /** An @EventHandler method of a listener. */
    private static final class Handler {
        final Plugin plugin;
        final Listener listener;
        final Method method;
        final EventHandler info;

        Handler(Plugin plugin, Listener listener, Method method) {
            this.plugin = plugin;
            this.listener = listener;
            this.method = method;
            info = method.getAnnotation(EventHandler.class);
        }
    }

    HostPluginManager(HostServer server) {
        this.server = server;
    }

    void add(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    @Override
    public Plugin[] getPlugins() {
        return plugins.values().toArray(new Plugin[0]);
    }

    @Override
    public boolean isPluginEnabled(String name) {
        Plugin p = plugins.get(name);
        return p != null && p.isEnabled();
    }

    /** Public and own declared methods with @EventHandler and one Event parameter; kept sorted by priority. */
    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // No enabled check happens here. CraftBukkit throws IllegalPluginAccessException when a
        // disabled plug-in registers a listener, while this stub keeps the handlers and callEvent
        // skips them until the plug-in is enabled.
        listeners.add(listener);
        Set<Method> methods = new LinkedHashSet<>();
        for (Method m : listener.getClass().getMethods()) {
            methods.add(m);
        }
        for (Method m : listener.getClass().getDeclaredMethods()) {
            methods.add(m);
        }
        for (Method m : methods) {
            if (m.isAnnotationPresent(EventHandler.class) && !m.isBridge() && m.getParameterCount() == 1
                    && Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                m.setAccessible(true);
                Handler h = new Handler(plugin, listener, m);
                int i = handlers.size();
                while (i > 0 && handlers.get(i - 1).info.priority().compareTo(h.info.priority()) > 0) {
                    i--;
                }
                handlers.add(i, h);
            }
        }
    }

    /** Whether the listener has handlers registered (host API for tests). */
    public boolean isRegistered(Object listener) {
        return listeners.contains(listener);
    }

    /** Runs the handlers of the event's class and its super-classes, LOWEST to MONITOR; a failing handler is logged. */
    @Override
    public void callEvent(Event event) {
        for (Handler h : new ArrayList<>(handlers)) {
            if (!h.method.getParameterTypes()[0].isInstance(event) || !h.plugin.isEnabled()
                    || h.info.ignoreCancelled() && event instanceof Cancellable && ((Cancellable) event).isCancelled()) {
                continue;
            }
            try {
                h.method.invoke(h.listener, event);
            } catch (InvocationTargetException | IllegalAccessException e) {
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                h.plugin.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + h.plugin.getName(), cause);
            }
        }
    }

    @Override
    public void enablePlugin(Plugin plugin) {
        // Unlike CraftBukkit's plug-in loader, this stub fires no PluginEnableEvent.
        try {
            ((JavaPlugin) plugin).setEnabled(true);
        } catch (Throwable e) {
            plugin.getLogger().log(Level.SEVERE, "Error while enabling " + plugin.getName(), e);
            disablePlugin(plugin);
        }
    }

    /** Runs onDisable, then drops the plug-in's tasks and listeners. */
    @Override
    public void disablePlugin(Plugin plugin) {
        // This runs even for a plug-in that is not enabled and fires no PluginDisableEvent.
        // CraftBukkit acts only on an enabled plug-in and fires that event.
        try {
            ((JavaPlugin) plugin).setEnabled(false);
        } catch (Throwable e) {
            plugin.getLogger().log(Level.SEVERE, "Error while disabling " + plugin.getName(), e);
        }
        server.getScheduler().cancelTasks(plugin);
        handlers.removeIf(h -> h.plugin == plugin);
    }
}
