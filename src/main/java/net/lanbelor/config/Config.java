/*
 * Copies three config settings into static fields, which keep their old values until updateConfig
 * runs again.
 */
package net.lanbelor.config;

import net.lanbelor.Reflection;
import net.lanbelor.theme.Theme;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Values read from config.yml. updateConfig reads them again.
 */
public class Config {
    public static Theme THEME;
    public static String PUNISHMENT_TYPE, BAN_CMD;

    public static void updateConfig() {
        FileConfiguration config = Reflection.getInstance().getConfig();
        // Upper-cased first, so kizuki gives KIZUKI; an unknown name throws
        // IllegalArgumentException.
        THEME = Theme.valueOf(config.getString("theme").toUpperCase());
        PUNISHMENT_TYPE = config.getString("punishment-type");
        BAN_CMD = config.getString("ban-command");
    }
}
