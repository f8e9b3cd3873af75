// Stand-in for the zalrerex live SDK (not served): the session values shared across the SDK.
package com.zalrerex.sdk.config;

import com.zalrerex.sdk.module.DefaultAvatarBean;
import com.zalrerex.sdk.module.RoomInfo;

import java.util.List;

public final class MtConfig {
    public static String token;
    public static RoomInfo roomInfoBean;
    public static List<List<String>> hostGroup;
    public static String rid;
    public static String pid;
    public static String xid;
    public static String uid;
    public static String sessionid;
    public static String cid;
    public static String avatarHost;
    public static DefaultAvatarBean defaultAvatar;
    /** 1 while a playback plays, anything else while a live runs. */
    public static int playType;
    public static int ctype;
    public static boolean isProxy;
    public static int pptLoadFailDrawable;

    private MtConfig() {
    }
}
