package com.outil.event.events;

/**
 * Replaces the OUtil library: a packet from the player.
 */
public class PacketEvent {
    private final Object packet;

    public PacketEvent(Object packet) {
        this.packet = packet;
    }

    public Object getPacket() {
        return packet;
    }
}
