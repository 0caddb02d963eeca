/*
 * Starts the plugin on enable: it stores the instance, loads the config, and checks which of six
 * other anticheat plugins are loaded. The first one found, in a fixed order, sets the static hook
 * and, if the configured theme is AUTO, the alert theme as well; with none found the hook is NONE
 * and AUTO becomes RAA. It then creates the CheckManager and registers it as a Bukkit listener.
 * Checks read the theme, hook and instance through the static getters, so all three are null until
 * onEnable has run.
 */
package net.lanbelor;

import com.outil.OUtil;

import net.lanbelor.check.CheckManager;
import net.lanbelor.config.Config;
import net.lanbelor.hook.Hook;
import net.lanbelor.theme.Theme;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class Reflection extends JavaPlugin {

    /**
     * Assigned in onEnable; getInstance returns null before then.
     */
    private static Reflection instance;
    /**
     * Each flag is true when a plugin with that exact name is loaded at enable time; they are not
     * refreshed afterwards.
     */
    public boolean ncp = false, matrix = false, aac = false, intave = false, kizuki = false, overflow = false;
    private static Hook hook;
    private static Theme theme;
    public CheckManager checkManager;

    public void onEnable() {
        sendConsole("creating plugin instance...");
        // Assigned before the remaining enable steps so that getInstance is non-null while they
        // run.
        instance = this;
        sendConsole("loading config...");
        Config.updateConfig();
        sendConsole("looking for running anticheats...");
        ncp = OUtil.getInstance().hasPlugin("NoCheatPlus");
        matrix = OUtil.getInstance().hasPlugin("Matrix");
        aac = OUtil.getInstance().hasPlugin("AAC");
        intave = OUtil.getInstance().hasPlugin("Intave");
        kizuki = OUtil.getInstance().hasPlugin("KizukiAC");
        overflow = OUtil.getInstance().hasPlugin("Overflow");
        // Starts from the configured theme; only AUTO is replaced below, so an explicit theme is
        // kept even when another anticheat is found.
        theme = Config.THEME;
        // The order of tests sets priority: with both Matrix and AAC loaded, Matrix wins because
        // it is tested first, and the AAC flag still stays true.
        if (ncp) {
            sendConsole("hooking into NCP...");
            if (theme == Theme.AUTO) {
                theme = Theme.NCP;
            }
            hook = Hook.NCP;
        } else if (matrix) {
            sendConsole("hooking into Matrix...");
            if (theme == Theme.AUTO) {
                theme = Theme.MATRIX;
            }
            hook = Hook.MATRIX;
        } else if (aac) {
            sendConsole("hooking into AAC...");
            if (theme == Theme.AUTO) {
                theme = Theme.AAC;
            }
            hook = Hook.AAC;
        } else if (intave) {
            sendConsole("hooking into Intave...");
            if (theme == Theme.AUTO) {
                theme = Theme.INTAVE;
            }
            hook = Hook.INTAVE;
        } else if (kizuki) {
            sendConsole("hooking into Kizuki...");
            if (theme == Theme.AUTO) {
                theme = Theme.KIZUKI;
            }
            hook = Hook.KIZUKI;
        } else if (overflow) {
            sendConsole("hooking into Overflow...");
            if (theme == Theme.AUTO) {
                theme = Theme.OVERFLOW;
            }
            hook = Hook.OVERFLOW;
        } else {
            if (theme == Theme.AUTO) {
                theme = Theme.RAA;
            }
            hook = Hook.NONE;
        }
        sendConsole("loading CheckManager...");
        checkManager = new CheckManager();
        // The instance is passed as the owning plugin, so the listener stays bound to this plugin.
        Bukkit.getPluginManager().registerEvents(checkManager, instance);
        saveDefaultConfig();
    }

    public void onDisable() {

    }

    /**
     * Kicks every online player and then reloads the config; plugin detection is not repeated, so
     * hook and theme keep the values set at enable.
     */
    public void reload() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            player.kickPlayer(format("&8[&cRAA&8] &cReloading..."));
        }
        reloadConfig();
        Config.updateConfig();
        saveDefaultConfig();
    }

    public void sendConsole(String message) {
        Bukkit.getConsoleSender().sendMessage(format(message));
    }

    /**
     * Replaces every '&' with the section sign used for legacy Minecraft colour codes, e.g.
     * "&cRAA" becomes "§cRAA".
     */
    public String format(String format) {
        return format.replace('&', '§');
    }

    public static Theme getTheme() {
        return theme;
    }

    public static Hook getHook() {
        return hook;
    }

    public static Reflection getInstance() {
        return instance;
    }
}
