package net.lanbelor.check;

import net.lanbelor.check.checks.combat.Velocity;
import net.lanbelor.check.checks.movement.Speed;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Gives each player who joins their checks. Each check registers itself with OUtil when created.
 */
public class CheckManager implements Listener {

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        // Nothing keeps these instances here, so each join, a rejoin included, creates a new set
        // of checks.
        Player player = e.getPlayer();
        new Speed(player, "Speed", CheckType.MOVEMENT, 20, 10, 0.05);
        new Velocity(player, "Velocity", CheckType.COMBAT, 10, 5, 0.5);
    }
}
