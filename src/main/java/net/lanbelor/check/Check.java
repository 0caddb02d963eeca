/*
 * Base for per-player checks: each instance binds to one player, registers with OUtil to receive
 * that player's events, and keeps a violation level in vl. Subclasses call a fail overload to
 * raise vl and broadcast a themed alert, and call pass to lower it by reduce. Alert layout and
 * subcheck names follow the theme chosen in Reflection at enable. punish and kick reset vl to 0,
 * and the kick runs as a scheduled task.
 */
package net.lanbelor.check;

import com.outil.OUtil;
import com.outil.event.PlayerListener;
import com.outil.util.MathUtil;

import java.lang.reflect.InvocationTargetException;

import net.lanbelor.Reflection;
import net.lanbelor.config.Config;
import net.lanbelor.theme.Theme;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class Check extends PlayerListener {
    public Player player;
    public String check, subcheck;
    public CheckType type;
    /**
     * Stored but not read anywhere in this class.
     */
    public int max, min;
    /**
     * vl rises with fail and falls with pass; reduce is the step pass hands to MathUtil.rt.
     */
    public double reduce, vl;
    /**
     * Ping from the most recent fail call, or 0 when the reflective lookup fails.
     */
    public int ping;

    public Check(Player player, String check, CheckType type, int max, int min, double reduce) {
        super(player);
        this.player = player;
        this.check = check;
        this.type = type;
        this.max = max;
        this.min = min;
        this.reduce = reduce;
        // Registering here makes OUtil deliver this player's events to the subclass handlers.
        OUtil.getInstance().addPlayerListener(player, this);
    }

    public void debug(String message) {
        player.sendMessage(format("&8[&cRAA&8] &7" + message));
    }

    /**
     * Adds 1 to vl. Ping is read through reflection from the "ping" field of the object returned
     * by getHandle; any reflective failure is swallowed and ping stays 0.
     */
    public void fail() {
        ping = 0;
        try {
            Object entityPlayer = player.getClass().getMethod("getHandle").invoke(player);
            ping = (int) entityPlayer.getClass().getField("ping").get(entityPlayer);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException | NoSuchFieldException e) {

        }
        // beforeVL lets getAlert show the increase, e.g. vl 2.0 to 3.0 gives +1.0.
        double beforeVL = vl;
        vl++;
        vl = MathUtil.truncate(vl);
        // The loop variable shadows the field, but getAlert uses the field, so every alert names
        // the checked player; the alert goes to every online player.
        for (Player player : Bukkit.getOnlinePlayers()) {
            player.sendMessage(format(getAlert(beforeVL)));
        }
    }

    public void fail(double addVL) {
        ping = 0;
        try {
            Object entityPlayer = player.getClass().getMethod("getHandle").invoke(player);
            ping = (int) entityPlayer.getClass().getField("ping").get(entityPlayer);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException | NoSuchFieldException e) {

        }
        double beforeVL = vl;
        vl+=addVL;
        vl = MathUtil.truncate(vl);
        for (Player player : Bukkit.getOnlinePlayers()) {
            player.sendMessage(format(getAlert(beforeVL)));
        }
    }

    /**
     * info appears only in the Matrix and Intave alert formats; the other themes drop it.
     */
    public void fail(String info, double addVL) {
        ping = 0;
        try {
            Object entityPlayer = player.getClass().getMethod("getHandle").invoke(player);
            ping = (int) entityPlayer.getClass().getField("ping").get(entityPlayer);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException | NoSuchFieldException e) {

        }
        double beforeVL = vl;
        vl+=addVL;
        vl = MathUtil.truncate(vl);
        for (Player player : Bukkit.getOnlinePlayers()) {
            player.sendMessage(format(getAlert(beforeVL, info)));
        }
    }

    /**
     * Acts only when PUNISHMENT_TYPE equals "kick", ignoring case; any other value leaves vl
     * unchanged and does nothing.
     */
    public void punish() {
        if (Config.PUNISHMENT_TYPE.equalsIgnoreCase("kick")) {
            vl = 0;
            kick();
        }
    }

    public void kick() {
        // runTask runs the kick on the main server thread on a later tick, which Bukkit requires
        // for kickPlayer; vl is reset again inside the task.
        Bukkit.getScheduler().runTask(Reflection.getInstance(), new BukkitRunnable() {
            @Override
            public void run() {
                vl = 0;
                player.kickPlayer(format("&cUnfair Advantage"));
            }
        });
    }

    public void ban() {
        // Every "%player%" in the configured command becomes the player's name, and the command
        // runs as the console.
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), Config.BAN_CMD.replace("%player%", player.getName()));
    }

    /**
     * vld is the truncated increase. The NCP format shows subcheck in place of check when one is
     * set, and the Kizuki format puts "%" after the name. AAC and OVERFLOW themes fall through to
     * the RAA format.
     */
    public String getAlert(double beforeVL) {
        Theme theme = Reflection.getTheme();
        double vld = MathUtil.truncate(vl - beforeVL);
        if (theme == Theme.NCP) {
            return (subcheck == null) ? "&8[&cNCP&8] &c" + player.getName() + "&7 failed &c" + check + " &8[&7VL: &c" + vl + "&8]" : "&8[&cNCP&8] &c" + player.getName() + "&7 failed &c" + subcheck + " &8[&7VL: &c" + vl + "&8]";
        } else if (theme == Theme.MATRIX) {
            return (subcheck == null) ? "&7[&bMatrix&8] &7" + player.getName() + " failed &2" + check + " check &8| &b(+" + vld + ") &8| &7vl:" + vl + " ping: " + ping : "&7[&bMatrix&8] &7" + player.getName() + " failed &2" + check + " check &8| " + subcheck + " &b(+" + vld + ") &8| &7vl:" + vl + " ping: " + ping;
        } else if (theme == Theme.INTAVE) {
            return (subcheck == null) ? "&8[&bIntave&8] &b" + player.getName() + "&7 failed &b" + check + " &7(+" + vld + " -> "+ vl + ")": "&8[&bIntave&8] &b" + player.getName() + "&7 failed &b" + subcheck + " &7(+" + vld + " -> "+ vl + ")";
        } else if (theme == Theme.KIZUKI) {
            return (subcheck == null) ? "&d Kizuki&8 // &f" + player.getName() + "&7 failed&f " + check + "%&7. &7(&dx"+ vl + "&7)" : "&d Kizuki&8 // &f" + player.getName() + "&7 failed&f " + check + " " + subcheck + "%&7. &7(&dx"+ vl + "&7)";
        } else {
            return (subcheck == null) ? "&8[&cRAA&8] &c" + player.getName() + "&f failed &c" + check + " &8(&cx" + vl + "&8)" : "&8[&cRAA&8] &c" + player.getName() + "&f failed &c" + check + " " + subcheck + " &8(&cx" + vl + "&8)";
        }
    }

    /**
     * Same layout as the single-argument overload except that info is inserted into the Matrix and
     * Intave formats.
     */
    public String getAlert(double beforeVL, String info) {
        Theme theme = Reflection.getTheme();
        double vld = MathUtil.truncate(vl - beforeVL);
        if (theme == Theme.NCP) {
            return (subcheck == null) ? "&8[&cNCP&8] &c" + player.getName() + "&7 failed &c" + check + " &8[&7VL: &c" + vl + "&8]" : "&8[&cNCP&8] &c" + player.getName() + "&7 failed &c" + subcheck + " &8[&7VL: &c" + vl + "&8]";
        } else if (theme == Theme.MATRIX) {
            return (subcheck == null) ? "&7[&bMatrix&8] &7" + player.getName() + " failed &2" + check + " check &8| "+ info + " &b(+" + vld + ") &8| &7vl:" + vl + " ping: " + ping : "&7[&bMatrix&8] &7" + player.getName() + " failed &2" + check + " check &8| " + info + " // " + subcheck + " &b(+" + vld + ") &8| &7vl:" + vl + " ping: " + ping;
        } else if (theme == Theme.INTAVE) {
            return (subcheck == null) ? "&8[&bIntave&8] &b" + player.getName() + "&7 " + info + " and failed &b" + check + " &7(+" + vld + " -> "+ vl + ")": "&8[&bIntave&8] &b" + player.getName() + "&7 " + info + " and failed &b" + subcheck + " &7(+" + vld + " -> "+ vl + ")";
        } else if (theme == Theme.KIZUKI) {
            return (subcheck == null) ? "&d Kizuki&8 // &f" + player.getName() + "&7 failed&f " + check + "%&7. &7(&dx"+ vl + "&7)" : "&d Kizuki&8 // &f" + player.getName() + "&7 failed&f " + check + " " + subcheck + "%&7. &7(&dx"+ vl + "&7)";
        } else {
            return (subcheck == null) ? "&8[&cRAA&8] &c" + player.getName() + "&f failed &c" + check + " &8(&cx" + vl + "&8)" : "&8[&cRAA&8] &c" + player.getName() + "&f failed &c" + check + " " + subcheck + " &8(&cx" + vl + "&8)";
        }
    }

    /**
     * Lowers vl by combining it with reduce through MathUtil.rt.
     */
    public void pass() {
        vl = MathUtil.rt(vl, reduce);
    }

    /**
     * raa is the default, kept for any theme not matched below, such as RAA; only the argument for
     * the current theme is used.
     */
    public void setSubCheck(String raa, String ncp, String matrix, String aac, String intave, String kizuki, String overflow) {
        Theme theme = Reflection.getTheme();
        subcheck = raa;
        if (theme == Theme.NCP) {
            subcheck = ncp;
        }
        if (theme == Theme.MATRIX) {
            subcheck = matrix;
        }
        if (theme == Theme.AAC) {
            subcheck = aac;
        }
        if (theme == Theme.INTAVE) {
            subcheck = intave;
        }
        if (theme == Theme.KIZUKI) {
            subcheck = kizuki;
        }
        if (theme == Theme.OVERFLOW) {
            subcheck = overflow;
        }
    }

    public String format(String format) {
        return format.replace('&', '§');
    }
}
