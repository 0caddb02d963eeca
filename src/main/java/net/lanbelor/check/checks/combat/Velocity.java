/*
 * Knockback check: onVelocity queues each velocity that has an upward component. onMove records
 * how far the player moved and calls check, which ages the pending velocities and compares
 * horizontal movement with the full knockback and with 60% of it. A near-full match clears the
 * velocity and eases the buffer, while a reduced match builds the buffer toward a fail. A velocity
 * still unmatched after its tick limit fails directly, and a nearby chunk load clears the queue
 * and pauses checking for 3 seconds.
 */
package net.lanbelor.check.checks.combat;

import com.outil.event.events.ChunkLoadEvent;
import com.outil.event.events.MoveEvent;
import com.outil.event.events.VelocityEvent;
import com.outil.util.MathUtil;
import com.outil.util.PlayerUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import net.lanbelor.check.Check;
import net.lanbelor.check.CheckType;

import org.bukkit.entity.Player;

public class Velocity extends Check {

    public Velocity(Player player, String check, CheckType type, int max, int min, double reduce) {
        super(player, check, type, max, min, reduce);
    }

    /**
     * Set at construction, so nothing is checked during the first 3 seconds.
     */
    long lastChunkLoad = System.currentTimeMillis();
    double deltaX = 0;
    double deltaY = 0;
    double deltaZ = 0;
    double delta = 0;
    double lastDeltaX = 0;
    double lastDeltaY = 0;
    double lastDeltaZ = 0;
    double lastDelta = 0;
    double playerX = 0;
    double playerZ = 0;
    /**
     * Counts reduced-knockback matches; a fail happens only once it exceeds 2, and a full match
     * lowers it through MathUtil.rt with 0.5.
     */
    double buffer = 0;
    List<com.outil.util.Velocity> velocities = new ArrayList<>();

    public void onMove(MoveEvent e) {
        playerX = e.getTo().getX();
        playerZ = e.getTo().getZ();
        lastDeltaX = deltaX;
        lastDeltaY = deltaY;
        lastDeltaZ = deltaZ;
        lastDelta = delta;
        deltaX = e.getTo().getX() - e.getFrom().getX();
        deltaY = e.getTo().getY() - e.getFrom().getY();
        deltaZ = e.getTo().getZ() - e.getFrom().getZ();
        delta = Math.hypot(deltaX, deltaZ);
        check(e);
    }

    public void check(MoveEvent e) {
        // Within 3000 ms of a nearby chunk load, pending velocities are dropped without checking.
        if (System.currentTimeMillis() - lastChunkLoad < 3000) {
            velocities.clear();
            return;
        }
        int ping = 0;
        try {
            Object entityPlayer = player.getClass().getMethod("getHandle").invoke(player);
            ping = (int) entityPlayer.getClass().getField("ping").get(entityPlayer);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException | NoSuchFieldException ex) {

        }
        // Every branch that removes an entry breaks immediately, so the list is never iterated
        // after a removal, and at most one velocity is resolved per move.
        for (com.outil.util.Velocity velocity : velocities) {
            velocity.ticks++;
            // The limit grows with ping at 50 ms per tick: 100 ms ping gives 100/50 + 6 = 8 ticks.
            if (velocity.ticks > ping / 50.0 + 6) {
                velocities.remove(velocity);
                fail("didn't take knockback", 1);
                break;
            }
            double x = velocity.getX();
            double y = velocity.getY();
            double z = velocity.getZ();
            // diff measures horizontal distance from the full velocity, and diff2 from 60% of it.
            double diff = Math.hypot(x - deltaX, z - deltaZ);
            double diff2 = Math.hypot(x * 0.6f - deltaX, z * 0.6f - deltaZ);
            // Only compared once vertical movement reaches the velocity's upward component after
            // truncation.
            if (MathUtil.truncate(deltaY) >= MathUtil.truncate(y)) {
                // Movement close to the full knockback counts as taken.
                if (diff < PlayerUtil.getLandMovementFactor(player)) {
                    velocities.remove(velocity);
                    buffer = MathUtil.rt(buffer, 0.5);
                    break;
                }
                if (diff2 < PlayerUtil.getLandMovementFactor(player) * 0.6f) {
                    buffer++;
                    // With buffer at 2, a hit raises it to 3, fails and drops it back to 2, so
                    // each later hit fails again.
                    if (buffer > 2) {
                        buffer--;
                        fail("didn't take knockback", 1);
                    }
                    velocities.remove(velocity);
                    break;
                }
                // A looser tolerance of 1.1 times the movement factor, reached only when the
                // tighter full-knockback test has failed.
                if (diff < PlayerUtil.getLandMovementFactor(player) * 1.1f) {
                    buffer++;
                    if (buffer > 2) {
                        buffer--;
                        fail("didn't take knockback", 1);
                    }
                    velocities.remove(velocity);
                    break;
                }
            }
        }
    }

    public void onVelocity(VelocityEvent e) {
        com.outil.util.Velocity velocity = new com.outil.util.Velocity(e.getVelocity());
        // Only velocities with a positive vertical part after truncation are queued.
        if (MathUtil.truncate(velocity.getY()) > 0)
            velocities.add(velocity);
    }

    public void onChunkLoad(ChunkLoadEvent e) {
        // Only loads whose x and z lie within 32 of the last recorded position restart the pause.
        double dist = Math.hypot(playerX - e.x, playerZ - e.z);
        if (dist < 32) {
            lastChunkLoad = System.currentTimeMillis();
        }
    }
}
