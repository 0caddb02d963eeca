/*
 * Starts the plug-in through Server.start with chosen other plug-ins installed, feeds typed lines
 * as ticks, and checks the alerts, kicks and commands printed to System.out. Each test captures
 * output in out, and printed() returns and empties it, so each assertion sees only what came since
 * the last call. restore deletes the saved config, so the next start reads the defaults.
 */
package net.lanbelor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.outil.OUtil;
import com.outil.event.events.PacketEvent;
import com.outil.packet.type.C13PacketPlayerAbilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.lanbelor.check.CheckType;
import net.lanbelor.check.checks.movement.Speed;
import net.lanbelor.config.Config;
import net.lanbelor.hook.Hook;
import net.lanbelor.theme.Theme;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Drives the plug-in through the stand-in server, as a server and its players do.
 */
class ReflectionTest {
    /**
     * The data folder is plugins/ plus the name in plugin.yml, so this path holds only while that
     * name is Reflection.
     */
    private static final File CONFIG = new File("plugins/Reflection/config.yml");
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Kept so restore can put the real System.out back for later tests and the runner.
     */
    private final PrintStream console = System.out;

    @BeforeEach
    void capture() throws Exception {
        // Auto-flush on, so each println reaches out before printed() reads it; UTF-8 here and in
        // printed() keeps the '§' sign whole.
        System.setOut(new PrintStream(out, true, "UTF-8"));
    }

    @AfterEach
    void restore() {
        System.setOut(console);
        CONFIG.delete();
    }

    /** What was printed since the last call, with '&' for the colour sign. */
    private String printed() throws Exception {
        // Each '§' becomes '&', so '§c' reads back as '&c' and the expected strings are written
        // with '&'.
        String printed = out.toString("UTF-8").replace('§', '&');
        out.reset();
        return printed;
    }

    private static void config(String yaml) throws Exception {
        CONFIG.getParentFile().mkdirs();
        // Files.write replaces the whole file, so any key left out comes from the class-path
        // defaults.
        Files.write(CONFIG.toPath(), yaml.getBytes(StandardCharsets.UTF_8));
    }

    /** Starts the server with the plug-ins installed, then joins the players. */
    private static Server join(String[] installed, String... players) throws Exception {
        // Each start builds a new server that Bukkit answers for, so players from an earlier start
        // are gone.
        Server server = Server.start(installed);
        for (String player : players) {
            server.line("join " + player);
        }
        return server;
    }

    /** Moves the player along x from fromX, a step a line. */
    private static void moves(Server server, String player, double fromX, double step, int count, String ground) {
        for (int i = 1; i <= count; i++) {
            // The last move lands on fromX + count * step: from 0 with step 0.22, six moves end at
            // 1.32, which is where the next call starts.
            server.line("move " + player + " " + (fromX + i * step) + " 0 0 " + ground);
        }
    }

    @Test
    void startPicksThemeAndHookFromTheFirstInstalledCheckPlugin() throws Exception {
        Server.start();
        assertTrue(printed().contains("creating plugin instance...\nloading config...\n"
                + "looking for running anticheats...\nloading CheckManager...\n"));
        assertEquals(Theme.RAA, Reflection.getTheme());
        assertEquals(Hook.NONE, Reflection.getHook());
        assertTrue(Files.readAllLines(CONFIG.toPath()).contains("ban-command: ban %player%"));

        String[] plugins = {"NoCheatPlus", "Matrix", "AAC", "Intave", "KizukiAC", "Overflow"};
        Theme[] themes = {Theme.NCP, Theme.MATRIX, Theme.AAC, Theme.INTAVE, Theme.KIZUKI, Theme.OVERFLOW};
        for (int i = 0; i < plugins.length; i++) {
            // Installed: plugins i to the last, so plugin i is the first match.
            String[] installed = new String[plugins.length - i];
            // For i = 2 this installs Overflow, KizukiAC, Intave and AAC and expects AAC, so
            // detection prefers plug-ins that come earlier in this list; start keeps the names in
            // a set, so their order here does not matter.
            for (int j = 0; j < installed.length; j++) {
                installed[j] = plugins[plugins.length - 1 - j];
            }
            Server.start(installed);
            assertEquals(themes[i], Reflection.getTheme());
            assertEquals(Hook.valueOf(themes[i].name()), Reflection.getHook());
        }

        // A theme set in config wins over the detected one, while the hook still follows the
        // installed plug-in.
        config("theme: KIZUKI\n");
        Server.start("NoCheatPlus");
        assertEquals(Theme.KIZUKI, Reflection.getTheme());
        assertEquals(Hook.NCP, Reflection.getHook());
    }

    @Test
    void speedAlertsEveryoneOnMovesThatStrayOrAreTooFast() throws Exception {
        Server server = join(new String[0], "Alice", "Bob", "Carol", "Dave");
        Thread.sleep(3100);
        printed();

        // 0.22 a move passes on the ground and 0.6 fails Speed B, and the alert reaches every
        // online player, Bob included.
        moves(server, "Alice", 0, 0.22, 6, "ground");
        assertFalse(printed().contains("failed"));
        moves(server, "Alice", 1.32, 0.6, 3, "ground");
        String printed = printed();
        assertTrue(printed.contains("[Alice] &8[&cRAA&8] &cAlice&f failed &cSpeed B &8(&cx"));
        assertTrue(printed.contains("[Bob] &8[&cRAA&8] &cAlice&f failed &cSpeed B &8(&cx"));

        // A chunk load 32 blocks away or more leaves the check on; a nearer one skips it for 3 s.
        server.line("chunk Alice 40 0");
        // Alice is at 3.12 here, about 37 blocks from the chunk at x 40.
        moves(server, "Alice", 3.12, 0.6, 1, "ground");
        assertTrue(printed().contains("failed"));
        // From 3.72 the chunk at x 30 is about 26 blocks away, so the next three fast moves pass.
        server.line("chunk Alice 30 0");
        moves(server, "Alice", 3.72, 0.6, 3, "ground");
        assertFalse(printed().contains("failed"));

        // Strafing in the air: A misses from the third move on (the first two after leaving the
        // ground are skipped) and fails only at the third miss.
        String[] strafe = {"0.15 0 0", "0.15 0 0.15", "0.3 0 0.15", "0.3 0 0.3"};
        for (String to : strafe) {
            server.line("move Carol " + to + " air");
        }
        assertFalse(printed().contains("failed"));
        server.line("move Carol 0.45 0 0.3 air");
        assertTrue(printed().contains("failed &cSpeed A"));

        moves(server, "Dave", 0, 0.3, 3, "ground");
        assertTrue(printed().contains("failed"));
        // The abilities packet of a player who may fly and is flying.
        Bukkit.getPlayer("Dave").setAllowFlight(true);
        // Sent through OUtil directly because a fly line always turns allow-flight on and toggles
        // flying, so it could not pair a flying packet with flight taken away, as the last case
        // needs.
        OUtil.getInstance().handle(Bukkit.getPlayer("Dave"), new PacketEvent(new C13PacketPlayerAbilities(true)));
        moves(server, "Dave", 0.9, 0.3, 3, "ground");
        assertFalse(printed().contains("failed"));
        // Landing sends the packet again, not flying, and losing flight ends the tolerance too.
        OUtil.getInstance().handle(Bukkit.getPlayer("Dave"), new PacketEvent(new C13PacketPlayerAbilities(false)));
        moves(server, "Dave", 1.8, 0.3, 3, "ground");
        assertTrue(printed().contains("failed"));
        OUtil.getInstance().handle(Bukkit.getPlayer("Dave"), new PacketEvent(new C13PacketPlayerAbilities(true)));
        Bukkit.getPlayer("Dave").setAllowFlight(false);
        moves(server, "Dave", 2.7, 0.3, 3, "ground");
        assertTrue(printed().contains("failed"));
    }

    @Test
    void velocityFailsWhenKnockbackIsNotFollowedInTime() throws Exception {
        Server server = join(new String[] {"Matrix"}, "Alice");
        Thread.sleep(3100);
        printed();

        // With a ping of 0 the knockback may wait 6 ticks.
        server.line("velocity Alice 0.3 0.42 0");
        moves(server, "Alice", 0, 0, 6, "ground");
        assertFalse(printed().contains("failed"));
        // The seventh still move is one past the six allowed, so it fails.
        moves(server, "Alice", 0, 0, 1, "ground");
        assertTrue(printed().contains("&7Alice failed &2Velocity check &8| didn't take knockback &b(+1.0)"));

        // Three cases that must not fail are checked together at the end: knockback with no upward
        // part, knockback met by a rising airborne move, and knockback right after a chunk load at
        // x 0, near Alice at 0.3.
        server.line("velocity Alice 0.3 0 0");
        moves(server, "Alice", 0, 0, 7, "ground");
        server.line("velocity Alice 0.3 0.42 0");
        server.line("move Alice 0.3 0.42 0 air");
        moves(server, "Alice", 0.3, 0, 7, "ground");
        server.line("chunk Alice 0 0");
        server.line("velocity Alice 0.3 0.42 0");
        moves(server, "Alice", 0.3, 0, 7, "ground");
        assertFalse(printed().contains("failed"));
    }

    @Test
    void alertsTakeTheThemeAndItsSubCheckName() throws Exception {
        String raa = "&8[&cRAA&8] &cAlice&f failed &cSpeed %s &8(&cx1.0&8)";
        // No plug-in, AAC and Overflow all give the RAA format, each with its own sub-check name,
        // so setSubCheck takes one name per theme in this order.
        String[][] cases = {{null, String.format(raa, "raa")},
                {"NoCheatPlus", "&8[&cNCP&8] &cAlice&7 failed &cncp &8[&7VL: &c1.0&8]"},
                {"Matrix", "&7[&bMatrix&8] &7Alice failed &2Speed check &8| moved unexpectedly // matrix &b(+1.0) &8| &7vl:1.0 ping: 0"},
                {"AAC", String.format(raa, "aac")},
                {"Intave", "&8[&bIntave&8] &bAlice&7 moved unexpectedly and failed &bintave &7(+1.0 -> 1.0)"},
                {"KizukiAC", "&d Kizuki&8 // &fAlice&7 failed&f Speed kizuki%&7. &7(&dx1.0&7)"},
                {"Overflow", String.format(raa, "overflow")}};
        for (String[] c : cases) {
            join(c[0] == null ? new String[0] : new String[] {c[0]}, "Alice");
            // Failed at once, without the wait the other tests take; the '[Alice] ' prefix shows
            // that Alice is sent the alert.
            Speed speed = new Speed(Bukkit.getPlayer("Alice"), "Speed", CheckType.MOVEMENT, 20, 10, 0.05);
            speed.setSubCheck("raa", "ncp", "matrix", "aac", "intave", "kizuki", "overflow");
            speed.fail("moved unexpectedly", 1);
            assertTrue(printed().contains("[Alice] " + c[1] + "\n"), c[1]);
        }
    }

    @Test
    void reloadKicksEveryoneAndReadsTheConfigAgain() throws Exception {
        join(new String[0], "Alice", "Bob");
        // Written after the start, so the kick still shows RAA, the theme read at start.
        config("theme: MATRIX\npunishment-type: none\nban-command: kill %player%\n");
        Reflection.getInstance().reload();
        String printed = printed();
        assertTrue(printed.contains("Alice was kicked: &8[&cRAA&8] &cReloading..."));
        assertTrue(printed.contains("Bob was kicked: &8[&cRAA&8] &cReloading..."));
        assertEquals(Theme.MATRIX, Config.THEME);
        assertEquals("none", Config.PUNISHMENT_TYPE);
        assertEquals("kill %player%", Config.BAN_CMD);
    }

    @Test
    void levelPunishBanAndDebugAsACallerUsesThem() throws Exception {
        Server server = join(new String[0], "Alice");
        // 0.4 is what each pass() takes off: fail() and fail(0.5) give 1.5, then 1.1, 0.7, 0.3 and
        // 0, never below zero.
        Speed speed = new Speed(Bukkit.getPlayer("Alice"), "Speed", CheckType.MOVEMENT, 20, 10, 0.4);
        speed.fail();
        speed.fail(0.5);
        assertEquals(1.5, speed.vl);
        speed.pass();
        assertEquals(1.1, speed.vl, 1e-9);
        speed.pass();
        speed.pass();
        speed.pass();
        assertEquals(0, speed.vl);

        speed.fail();
        // With ban, punish neither kicks the player nor resets vl.
        Config.PUNISHMENT_TYPE = "ban";
        speed.punish();
        server.line("");
        assertEquals(1, speed.vl);
        assertFalse(printed().contains("kicked"));
        // The type matches in capitals too, and vl drops to 0 at once, but the kick prints only
        // after the next line runs the scheduled tasks.
        Config.PUNISHMENT_TYPE = "KICK";
        speed.punish();
        assertEquals(0, speed.vl);
        assertFalse(printed().contains("kicked"));
        server.line("");
        assertTrue(printed().contains("Alice was kicked: &cUnfair Advantage"));

        // Expects the default ban-command, ban %player%, which holds only because restore deleted
        // any saved config.
        speed.ban();
        assertTrue(printed().contains("Console issued server command: /ban Alice\n"));
        speed.debug("hello");
        assertTrue(printed().contains("[Alice] &8[&cRAA&8] &7hello\n"));
    }
}
