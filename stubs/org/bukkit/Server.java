/*
 * Unlike Bukkit, where Server is an interface that the running server implements and plug-ins
 * never start, this class loads the plug-in itself and runs one tick for each typed line.
 */
package org.bukkit;

import com.outil.OUtil;
import com.outil.event.events.ChunkLoadEvent;
import com.outil.event.events.MoveEvent;
import com.outil.event.events.PacketEvent;
import com.outil.event.events.VelocityEvent;
import com.outil.packet.type.C13PacketPlayerAbilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.util.Vector;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the Minecraft server, not a rebuild: it loads the plug-in that plugin.yml names as
 * a server does, then plays the players' part from typed lines. Its arguments are the names of the
 * other plug-ins installed beside it.
 */
public class Server {
    final List<Player> players = new ArrayList<>();
    final PluginManager pluginManager;
    final ConsoleCommandSender console = new ConsoleCommandSender();
    final BukkitScheduler scheduler = new BukkitScheduler();
    private JavaPlugin plugin;

    private Server(Set<String> installed) {
        pluginManager = new PluginManager(installed);
    }

    public static void main(String[] args) throws Exception {
        Server server = start(args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            server.line(line);
        }
        server.plugin.onDisable();
    }

    /**
     * Creates the plug-in's main class, gives it its data folder plugins/NAME and enables it.
     */
    public static Server start(String... installed) throws ReflectiveOperationException {
        Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        String name = description.get("name").toString();
        Set<String> names = new HashSet<>(Arrays.asList(installed));
        names.add(name);
        Server server = new Server(names);
        // Each start replaces the server that Bukkit answers for, so a second start drops all
        // earlier players; Bukkit's own setServer throws once a server is set.
        Bukkit.server = server;
        server.plugin = (JavaPlugin) Class.forName(description.get("main").toString()).getDeclaredConstructor().newInstance();
        server.plugin.init(new File("plugins", name));
        server.plugin.onEnable();
        return server;
    }

    /**
     * Runs one typed line as a server tick: a join, what the player's connection carries, handed to
     * OUtil, or nothing for a blank line. The tasks that the plug-in scheduled run after it.
     */
    public void line(String line) {
        String[] word = line.trim().split("\\s+");
        Player player = word.length > 1 ? Bukkit.getPlayer(word[1]) : null;
        String form = word[0] + " " + word.length;
        if (player == null && !word[0].equals("join") && !word[0].isEmpty()) {
            form = "";
        }
        try {
            switch (form) {
                case " 1":
                    break;
                case "join 2":
                    player = new Player(word[1]);
                    players.add(player);
                    pluginManager.callEvent(new PlayerJoinEvent(player));
                    break;
                case "move 6":
                    Location to = new Location(Double.parseDouble(word[2]), Double.parseDouble(word[3]), Double.parseDouble(word[4]));
                    OUtil.getInstance().handle(player, new MoveEvent(player.getLocation(), to, word[5].equals("ground")));
                    player.teleport(to);
                    break;
                case "velocity 5":
                    Vector velocity = new Vector(Double.parseDouble(word[2]), Double.parseDouble(word[3]), Double.parseDouble(word[4]));
                    OUtil.getInstance().handle(player, new VelocityEvent(velocity));
                    break;
                case "chunk 4":
                    OUtil.getInstance().handle(player, new ChunkLoadEvent(Integer.parseInt(word[2]), Integer.parseInt(word[3])));
                    break;
                case "fly 2":
                    player.setAllowFlight(true);
                    player.setFlying(!player.isFlying());
                    OUtil.getInstance().handle(player, new PacketEvent(new C13PacketPlayerAbilities(player.isFlying())));
                    break;
                case "sprint 2":
                    player.setSprinting(!player.isSprinting());
                    break;
                default:
                    console.sendMessage("Unknown line: " + line);
            }
        } catch (NumberFormatException e) {
            console.sendMessage("Unknown line: " + line);
        }
        scheduler.runTasks();
    }
}
