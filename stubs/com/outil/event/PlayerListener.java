package com.outil.event;

import com.outil.event.events.ChunkLoadEvent;
import com.outil.event.events.MoveEvent;
import com.outil.event.events.PacketEvent;
import com.outil.event.events.VelocityEvent;

import org.bukkit.entity.Player;

/**
 * Replaces the OUtil library: receives one player's traffic once added with
 * OUtil.addPlayerListener. Each event does nothing unless a subclass overrides it.
 */
public class PlayerListener {

    public PlayerListener(Player player) {
    }

    public void onMove(MoveEvent e) {
    }

    public void onVelocity(VelocityEvent e) {
    }

    public void onChunkLoad(ChunkLoadEvent e) {
    }

    public void onPacket(PacketEvent e) {
    }
}
