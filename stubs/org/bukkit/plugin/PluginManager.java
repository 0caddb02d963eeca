package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the Bukkit plug-in manager, not a rebuild: it knows the installed plug-ins' names
 * and hands events to the registered listeners.
 */
public class PluginManager {
    private final Set<String> installed;
    private final List<Listener> listeners = new ArrayList<>();

    public PluginManager(Set<String> installed) {
        this.installed = installed;
    }

    public boolean isPluginEnabled(String name) {
        return installed.contains(name);
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        listeners.add(listener);
    }

    /**
     * Calls each @EventHandler method of each registered listener whose parameter takes the event.
     */
    public void callEvent(Object event) {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException e) {
                        // Bukkit logs a handler's exception and carries on; here it is rethrown.
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }
}
