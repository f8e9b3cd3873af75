// Stand-in for the zalrerex media player library (not served): player settings shared by all players.
package com.zalrerex.media.player.config;

public final class PlayerConfig {
    public static String clientInfo;
    public static boolean isLive;
    public static String accessKey;
    public static String appId;

    private PlayerConfig() {
    }
}
