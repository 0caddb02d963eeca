package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Stand-in for the Bukkit plug-in base class, not a rebuild: its config is the saved
 * DATA_FOLDER/config.yml read over the defaults of the config.yml on the class path.
 */
public abstract class JavaPlugin {
    private File configFile;
    private FileConfiguration config;

    /**
     * Called by the server before onEnable.
     */
    public final void init(File dataFolder) {
        configFile = new File(dataFolder, "config.yml");
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        config = new FileConfiguration();
        try (InputStream defaults = getClass().getResourceAsStream("/config.yml")) {
            config.load(defaults);
            if (configFile.exists()) {
                try (InputStream saved = new FileInputStream(configFile)) {
                    config.load(saved);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Writes the class path's config.yml to the data folder, unless a file is there already.
     */
    public void saveDefaultConfig() {
        if (configFile.exists()) {
            return;
        }
        configFile.getParentFile().mkdirs();
        try (InputStream defaults = getClass().getResourceAsStream("/config.yml")) {
            Files.copy(defaults, configFile.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
