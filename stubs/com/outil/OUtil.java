package com.outil;

import com.outil.event.PlayerListener;
import com.outil.event.events.ChunkLoadEvent;
import com.outil.event.events.MoveEvent;
import com.outil.event.events.PacketEvent;
import com.outil.event.events.VelocityEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Replaces the OUtil library: it keeps each player's listeners and hands them what the player's
 * connection carries.
 */
public class OUtil {
    private static final OUtil instance = new OUtil();
    private final Map<Player, List<PlayerListener>> listeners = new HashMap<>();

    public static OUtil getInstance() {
        return instance;
    }

    public boolean hasPlugin(String name) {
        return Bukkit.getPluginManager().isPluginEnabled(name);
    }

    public void addPlayerListener(Player player, PlayerListener listener) {
        listeners.computeIfAbsent(player, key -> new ArrayList<>()).add(listener);
    }

    /**
     * Hands a MoveEvent, VelocityEvent, ChunkLoadEvent or PacketEvent to each listener of the player.
     */
    public void handle(Player player, Object event) {
        for (PlayerListener listener : listeners.getOrDefault(player, Collections.emptyList())) {
            if (event instanceof MoveEvent) {
                listener.onMove((MoveEvent) event);
            } else if (event instanceof VelocityEvent) {
                listener.onVelocity((VelocityEvent) event);
            } else if (event instanceof ChunkLoadEvent) {
                listener.onChunkLoad((ChunkLoadEvent) event);
            } else if (event instanceof PacketEvent) {
                listener.onPacket((PacketEvent) event);
            }
        }
    }
}
