/*
 * Static map from tag to config, consulted by LogcatGatedAdapter and Logger.isLoggable.
 */
package com.syritra.qukeduo.log.core.printer;

import java.util.HashMap;

/**
 * registry of log tags.
 *
 */
public class LogTagRegistry {
    private static HashMap<String, LogTagConfig> configs = new HashMap<String, LogTagConfig>();

    /**
     * Registering a config whose tag already exists replaces the earlier one.
     */
    public static void register(LogTagConfig config) {
        if (configs.containsKey(config.getTag())) {
                configs.remove(config.getTag());
        }
        configs.put(config.getTag(), config);
    }

    /**
     * Unregistered tags count as disabled.
     */
    public static boolean isEnabled(String tag) {
        return configs.containsKey(tag) &&
                configs.get(tag).isEnabled();
    }

    /**
     * Returns the live map, so changes to it affect lookups.
     */
    public static HashMap<String, LogTagConfig> getConfigs() {
        return configs;
    }
}
