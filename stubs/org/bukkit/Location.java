package org.bukkit;

import org.bukkit.util.Vector;

/**
 * Stand-in for a Bukkit location, not a rebuild: a point with no world, read as a vector is.
 */
public class Location extends Vector {

    /**
     * Bukkit's Location does not extend Vector.
     */
    public Location(double x, double y, double z) {
        super(x, y, z);
    }
}
