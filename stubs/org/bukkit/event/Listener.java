package org.bukkit.event;

/**
 * Stand-in for the Bukkit API, not a rebuild: marks a class whose @EventHandler methods receive
 * events.
 */
public interface Listener {
}
