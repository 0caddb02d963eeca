package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for the Bukkit API's entry point, not a rebuild: it answers for the stand-in Server
 * that was started last.
 */
public final class Bukkit {
    static Server server;

    private Bukkit() {
    }

    public static PluginManager getPluginManager() {
        return server.pluginManager;
    }

    /**
     * A copy, so a caller may kick players while it loops over it.
     */
    public static Collection<Player> getOnlinePlayers() {
        List<Player> online = new ArrayList<>();
        for (Player player : server.players) {
            if (player.isOnline()) {
                online.add(player);
            }
        }
        return online;
    }

    public static Player getPlayer(String name) {
        for (Player player : getOnlinePlayers()) {
            if (player.getName().equals(name)) {
                return player;
            }
        }
        return null;
    }

    public static ConsoleCommandSender getConsoleSender() {
        return server.console;
    }

    public static BukkitScheduler getScheduler() {
        return server.scheduler;
    }

    public static void dispatchCommand(ConsoleCommandSender sender, String commandLine) {
        // Only prints the line; Bukkit runs the command and returns whether it was found.
        System.out.println("Console issued server command: /" + commandLine);
    }
}
