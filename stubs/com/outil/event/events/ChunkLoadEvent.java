package com.outil.event.events;

/**
 * Replaces the OUtil library: a chunk was sent to the player, at these block coordinates.
 */
public class ChunkLoadEvent {
    public final int x, z;

    public ChunkLoadEvent(int x, int z) {
        this.x = x;
        this.z = z;
    }
}
