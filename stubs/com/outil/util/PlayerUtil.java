package com.outil.util;

import org.bukkit.entity.Player;

/**
 * Replaces the OUtil library's player helpers.
 */
public class PlayerUtil {

    /**
     * The player's ground acceleration: 0.1 walking, 0.13 sprinting.
     */
    public static float getLandMovementFactor(Player player) {
        return player.isSprinting() ? 0.13f : 0.1f;
    }
}
