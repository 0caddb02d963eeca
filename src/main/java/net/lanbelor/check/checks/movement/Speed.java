/*
 * Checks each player movement against a prediction built from the previous horizontal movement.
 * onPacket keeps the client's reported flying flag, and onMove updates the ground and air counters
 * and the per-axis deltas before calling check. onChunkLoad stamps lastChunkLoad, which makes
 * check skip all work for the next 3000 ms.
 */
package net.lanbelor.check.checks.movement;

import com.outil.event.events.ChunkLoadEvent;
import com.outil.event.events.MoveEvent;
import com.outil.event.events.PacketEvent;
import com.outil.packet.type.C13PacketPlayerAbilities;
import com.outil.util.MathUtil;
import com.outil.util.PlayerUtil;

import net.lanbelor.check.Check;
import net.lanbelor.check.CheckType;

import org.bukkit.entity.Player;

public class Speed extends Check {

    public Speed(Player player, String check, CheckType type, int max, int min, double reduce) {
        super(player, check, type, max, min, reduce);
    }

    long lastChunkLoad = System.currentTimeMillis();

    double speedBuffer = 0;

    double deltaX = 0;
    double deltaY = 0;
    double deltaZ = 0;
    double delta = 0;

    double lastDeltaX = 0;
    double lastDeltaY = 0;
    double lastDeltaZ = 0;
    double lastDelta = 0;

    boolean creativeFly = false;

    int ground = 0;
    int air = 0;

    double playerX = 0;
    double playerZ = 0;

    public void onPacket(PacketEvent e) {
        if (e.getPacket() instanceof C13PacketPlayerAbilities) {
            if (player.getAllowFlight()) {
                creativeFly = ((C13PacketPlayerAbilities) e.getPacket()).isFlying();
            }
        }
    }

    public void onMove(MoveEvent e) {

        playerX = e.getTo().getX();
        playerZ = e.getTo().getZ();

        // Each counter tracks the current streak, capped at 100, and the other state's move resets
        // it to 0, so exactly one counter is non-zero after each move.
        air = e.isOnGround() ? 0 : Math.min(air + 1, 100);
        ground = e.isOnGround() ? Math.min(ground + 1, 100) : 0;

        // The previous deltas must be saved before they are overwritten, because check predicts
        // from them.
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

        if (System.currentTimeMillis() - lastChunkLoad < 3000) {
            return;
        }

        // Skips moves within two steps of a ground/air change.
        if (air <= 2 && ground <= 2) {
            return;
        }

        boolean failed = false;

        //base tolerance
        float add = e.isOnGround() ? (PlayerUtil.getLandMovementFactor(player) * 1.02f) : 0.026f;

        //flying
        if (!player.getAllowFlight()) creativeFly = false;
        if (player.isFlying() || creativeFly) add += 0.098f;

        // Applies 0.91 friction in the air and 0.546 on ground; for example, lastDeltaX 0.3 on
        // ground predicts 0.1638.
        double predictionX = !e.isOnGround() ? lastDeltaX * 0.91f : lastDeltaX * 0.6f * 0.91f;
        double predictionZ = !e.isOnGround() ? lastDeltaZ * 0.91f : lastDeltaZ * 0.6f * 0.91f;
        double prediction = Math.hypot(predictionX, predictionZ) + add;

        setSubCheck("A", "Strafe", "strafe", "A", "Strafe", "A", "A");

        double diff;

        // When one axis did not move, only the other axis's error counts, and no movement at all
        // gives a diff of 0.
        if (deltaX == 0) {
            if (deltaZ == 0) {
                diff = 0;
            } else {
                diff = Math.abs(deltaZ - predictionZ);
            }
        } else {
            if (deltaZ == 0) {
                diff = Math.abs(deltaX - predictionX);
            } else {
                diff = Math.hypot(deltaX - predictionX, deltaZ - predictionZ);
            }
        }

        if (diff > add) {
            // The first two mismatches only raise the buffer; the third fails. Clamping the buffer
            // to 2 makes every further mismatch fail too. For example, a diff of 0.1 adds 0.51.
            if ((speedBuffer += 1) > 2) {
                speedBuffer = 2;
                double addVL = 0.01 + (diff / 0.2);
                fail("moved unexpectedly", addVL); failed = true;
            }
        } else {
            speedBuffer = MathUtil.rt(speedBuffer, 0.25);
        }

        setSubCheck("B", "Speed", "speed", "B", "Speed", "B", "B");

        // The 0.2 floor ignores small movements. For example, a delta of 0.35 against a prediction
        // of 0.3 adds 25.01.
        if (delta > prediction && delta > 0.2) {
            double addVL = 0.01 + (delta - prediction) / 0.002;
            fail("moved faster than possible", addVL); failed = true;
        }

        if (!failed) {
            pass();
        }
    }

    public void onChunkLoad(ChunkLoadEvent e) {
        double dist = Math.hypot(playerX - e.x, playerZ - e.z);
        // Only chunks whose x and z lie within 32 of the last recorded position pause the check.
        if (dist < 32) {
            lastChunkLoad = System.currentTimeMillis();
        }
    }

}
