/*
 * Sends repeating play reports keyed by download id. startTask posts a PlayStatisticalTask to a
 * main-thread Handler, the task calls sendPlayStat and reposts itself, and stopTask removes the
 * pending post. sendPlayStat builds a GET URL from the DownloadInfoMode fields and hands it to
 * UrlRequestUtil with the configured host group. requestAccessAuth is a separate static helper
 * that fetches a token through RxApiClient.
 */
package com.zalrerex.sdk.http;

import android.os.Handler;
import android.os.Looper;

import com.zalrerex.sdk.config.MtConfig;
import com.zalrerex.sdk.event.OnAccessAuthCallback;
import com.zalrerex.sdk.offline.mode.DownloadInfoMode;

import java.util.HashMap;

/**
 * 用户播放信息上报
 *
 */
public class PlayStatistical {

    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Maps an id to its running task. startTask skips an id that is already present, so each id
     * has one repeating report.
     */
    private HashMap<String,Runnable> pendingTasks = new HashMap<>();
    private String statUrl = "https://log.vendor.example/stats/play.html";
    private String playState = "playing";
    private String playLevel = "0";
    private String playType = "2";
    private static PlayStatistical instance;

    private PlayStatistical() {}

    public static PlayStatistical getInstance() {
        if (instance == null) {
            instance = new PlayStatistical();
        }
        return instance;
    }

    public final void startTask(DownloadInfoMode infoMode) {
        if (infoMode != null && !pendingTasks.containsKey(infoMode.id)) {
            PlayStatisticalTask task = new PlayStatisticalTask(this, infoMode);
            pendingTasks.put(infoMode.id, task);
            handler.post(task);
        }
    }

    public final void stopTask(String id) {
        if (pendingTasks.containsKey(id)) {
            // This cancels the repeat because the task reposts the same Runnable instance, so
            // removing that instance drops the next scheduled run.
            handler.removeCallbacks(pendingTasks.get(id));
            pendingTasks.remove(id);
        }
    }

    public final void sendPlayStat(DownloadInfoMode infoMode) {
        // pn is increased before the URL is built, so for a mode whose pn starts at 0 the first
        // report carries pn=1 and each later report adds one.
        infoMode.pn ++;
        UrlRequestUtil.doRequest(statUrl + "?cid=" + infoMode.cid
                + "&xid=" + infoMode.xid
                + "&rid=" + infoMode.rid
                + "&uid=" + infoMode.uid
                + "&pid=" + infoMode.pid
                + "&pf=android-sdk"
                + "&type=" + playState
                + "&pl=" + playLevel
                + "&pt=" + playType
                + "&pn=" + infoMode.pn
                + "&ctype=" + infoMode.ctype
                , MtConfig.hostGroup, null);
    }

    /**
     * 通过机构key 获取access_token
     *
     * @param accessToken 机构key
     * @param callback      回调
     */
    public static void requestAccessAuth(String accessToken, final OnAccessAuthCallback callback) {
        // AccessAuthObserver receives the reply on the main thread, so the OnAccessAuthCallback
        // methods run there too.
        RxApiClient.getToken(accessToken, new AccessAuthObserver(callback));
    }
}
