package org.bukkit.configuration.file;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for a Bukkit YAML configuration, not a rebuild: top-level keys only, each load laid over
 * the ones before.
 */
public class FileConfiguration {
    private final Map<String, Object> values = new HashMap<>();

    public void load(InputStream in) {
        Map<String, Object> loaded = new Yaml().load(in);
        if (loaded != null) {
            values.putAll(loaded);
        }
    }

    /**
     * Dots in path name nested keys in Bukkit, not here.
     */
    public String getString(String path) {
        Object value = values.get(path);
        return value == null ? null : value.toString();
    }
}
