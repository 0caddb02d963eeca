package com.outil.util;

import org.bukkit.util.Vector;

/**
 * Replaces the OUtil library: a velocity the player was given, with the ticks it has waited.
 */
public class Velocity extends Vector {
    public int ticks;

    public Velocity(Vector vector) {
        super(vector.getX(), vector.getY(), vector.getZ());
    }
}
