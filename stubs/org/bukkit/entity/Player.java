package org.bukkit.entity;

import org.bukkit.Location;

/**
 * Stand-in for a Bukkit player, not a rebuild: what it is sent is printed with its name. It has no
 * getHandle, so the checks read a ping of 0.
 */
public class Player {
    private final String name;
    private Location location = new Location(0, 0, 0);
    private boolean online = true, allowFlight, flying, sprinting;

    public Player(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }

    public void kickPlayer(String message) {
        online = false;
        System.out.println(name + " was kicked: " + message);
    }

    public boolean isOnline() {
        return online;
    }

    public Location getLocation() {
        return location;
    }

    public void teleport(Location location) {
        this.location = location;
    }

    public boolean getAllowFlight() {
        return allowFlight;
    }

    public void setAllowFlight(boolean allowFlight) {
        this.allowFlight = allowFlight;
    }

    public boolean isFlying() {
        return flying;
    }

    /**
     * Bukkit throws IllegalArgumentException here when flight is not allowed; this stub sets it
     * anyway.
     */
    public void setFlying(boolean flying) {
        this.flying = flying;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }
}
