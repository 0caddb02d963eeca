package org.bukkit.command;

/**
 * Stand-in for the Bukkit server console, not a rebuild: it prints what it is sent.
 */
public class ConsoleCommandSender {

    /**
     * Bukkit declares ConsoleCommandSender as an interface, not a class.
     */
    public void sendMessage(String message) {
        System.out.println(message);
    }
}
