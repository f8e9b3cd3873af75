// Stand-in for the zalrerex live SDK (not served).
package com.zalrerex.sdk.module;

public class ExtBean {
    private String avatarHost;
    private DefaultAvatarBean defaultAvatar;

    public String getAvatarHost() {
        return avatarHost;
    }

    public DefaultAvatarBean getDefaultAvatar() {
        return defaultAvatar;
    }
}
