/*
 * Holds the SDK settings: an enable switch, screen tracking, heartbeat on/off and interval, global
 * properties, an optional TrackerCore and the logged-in user id. debugMode and project are static,
 * so building any config changes them for the whole process. They are read through static getters,
 * including when SlsLogTracker's store names are set up. The Builder starts global properties from
 * DeviceInfo.getDeviceInfo, and build copies its fields through the private setters.
 */
package com.syritra.beehive;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class BeehiveConfig {
    /**
     * Static and true until a config is built; build then overwrites it with the Builder's value.
     */
    private static boolean debugMode = true;
    private boolean enable = true;
    private boolean autoTrackScreen = true;
    private boolean heartbeatEnabled = false;
    /**
     * Passed as the seconds argument of the use_app_time timed event, and also reported as its
     * interval_time.
     */
    private int heartbeatInterval = 120;
    private Map<String, Object> globalProperties;
    private TrackerCore core;
    private String userId;
    /**
     * Static, so the project from the most recently built config applies to every event.
     */
    private static String project = "";

    public static final class Builder {
        /**
         * Unlike the outer field, this defaults to false, so build turns debug mode off unless
         * setDebugMode(true) was called.
         */
        private boolean debugMode;
        private boolean enable = true;
        private boolean autoTrackScreen = true;
        private boolean heartbeatEnabled = false;
        private int heartbeatInterval = 120;
        private Map<String, Object> globalProperties;
        /**
         * No Builder method assigns this field, so build always passes null. Beehive then uses
         * SlsLogTracker unless setCore is called on the built config before init.
         */
        private TrackerCore core;
        private String project = "";

        /**
         * Device details are the starting set of global properties; putGlobalProperty adds to this
         * map.
         */
        public Builder(Context context) {
            globalProperties = DeviceInfo.getDeviceInfo(context);
        }

        public Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public Builder setAutoTrackScreen(boolean autoTrackScreen) {
            this.autoTrackScreen = autoTrackScreen;
            return this;
        }

        public Builder setHeartbeat(boolean heartbeatEnabled, int heartbeatInterval) {
            this.heartbeatEnabled = heartbeatEnabled;
            this.heartbeatInterval = heartbeatInterval;
            return this;
        }

        public Builder putGlobalProperty(String key, Object globalProperty) {
            this.globalProperties = BeehiveUtils.putInto(globalProperties, key, globalProperty);
            return this;
        }

        public Builder setProject(String project) {
            this.project = project;
            return this;
        }

        public BeehiveConfig build() {
            return new BeehiveConfig(this);
        }
    }

    private BeehiveConfig(Builder builder) {
        setProject(builder.project);
        setDebugMode(builder.debugMode);
        setEnable(builder.enable);
        setAutoTrackScreen(builder.autoTrackScreen);
        setHeartbeat(builder.heartbeatEnabled, builder.heartbeatInterval);
        setGlobalProperties(builder.globalProperties);
        setCore(builder.core);
    }

    static String getProject() {
        // A null project is reported as an empty string instead of null.
        return project == null ? "" : project;
    }

    /**
     * Although this is an instance method, it writes the static field, which affects every config.
     */
    public void setProject(String project) {
        BeehiveConfig.project = project;
    }

    /**
     * Never returns null, so callers can test emptiness directly.
     */
    public String getUserId() {
        return userId == null ? "" : userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    static boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        BeehiveConfig.debugMode = debugMode;
    }

    boolean isEnable() {
        return enable;
    }

    private void setEnable(boolean enable) {
        this.enable = enable;
    }

    boolean isAutoTrackScreen() {
        return autoTrackScreen;
    }

    private void setAutoTrackScreen(boolean autoTrackScreen) {
        this.autoTrackScreen = autoTrackScreen;
    }

    public boolean isHeartbeatEnabled() {
        return heartbeatEnabled;
    }

    private void setHeartbeat(boolean enabled, int interval) {
        this.heartbeatEnabled = enabled;
        this.heartbeatInterval = interval;
    }

    public int getHeartbeatInterval() {
        return heartbeatInterval;
    }

    /**
     * 拷贝GlobalProperties
     *
     * @return new properties map
     */
    Map<String, Object> copyGlobalProperties() {
        // Shallow copy taken for each event. globalProperties must be non-null here, which the
        // Builder ensures through getDeviceInfo.
        return new HashMap<>(globalProperties);
    }

    void setGlobalProperties(Map<String, Object> globalProperties) {
        this.globalProperties = globalProperties;
    }

    /**
     * 获取GlobalProperties
     *
     * @return Global properties
     */
    Map<String, Object> getGlobalProperties() {
        // Returns the live map, not a copy; Beehive's setGlobalProperty and removeGlobalProperty
        // change it in place.
        return globalProperties;
    }

    TrackerCore getCore() {
        return core;
    }

    public void setCore(TrackerCore core) {
        this.core = core;
    }

    @Override
    public String toString() {
        // Heartbeat settings, project and user id are left out of this text.
        return "Config{" +
                "debugMode=" + debugMode +
                ", enable=" + enable +
                ", autoTrackScreen=" + autoTrackScreen +
                ", mGlobalProperties=" + globalProperties +
                ", core=" + core +
                '}';
    }
}
