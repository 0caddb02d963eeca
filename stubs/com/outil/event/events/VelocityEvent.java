package com.outil.event.events;

import org.bukkit.util.Vector;

/**
 * Replaces the OUtil library: the server gave the player a velocity, such as knockback.
 */
public class VelocityEvent {
    private final Vector velocity;

    public VelocityEvent(Vector velocity) {
        this.velocity = velocity;
    }

    public Vector getVelocity() {
        return velocity;
    }
}
