package com.outil.event.events;

import org.bukkit.Location;

/**
 * Replaces the OUtil library: a player's move from one position to the next.
 */
public class MoveEvent {
    private final Location from, to;
    private final boolean onGround;

    public MoveEvent(Location from, Location to, boolean onGround) {
        this.from = from;
        this.to = to;
        this.onGround = onGround;
    }

    public Location getFrom() {
        return from;
    }

    public Location getTo() {
        return to;
    }

    public boolean isOnGround() {
        return onGround;
    }
}
