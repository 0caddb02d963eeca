package com.outil.packet.type;

/**
 * Replaces the OUtil library: the abilities packet, which tells whether the player is flying.
 */
public class C13PacketPlayerAbilities {
    private final boolean flying;

    public C13PacketPlayerAbilities(boolean flying) {
        this.flying = flying;
    }

    public boolean isFlying() {
        return flying;
    }
}
