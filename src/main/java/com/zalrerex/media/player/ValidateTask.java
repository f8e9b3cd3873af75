/*
 * Handles one validation response on the player's handler thread by parsing it as JSON and
 * branching on its code field. Code 0 sets the video path and starts reporting with the type and
 * vdoid from data. Code 107 goes to the live-not-found listener. Any other code, an empty body or
 * an exception goes to the validate-fail listener.
 */
package com.zalrerex.media.player;

import android.text.TextUtils;

import com.zalrerex.media.player.report.PlayReporter;
import com.zalrerex.sdk.consts.ValidateFailCosts;

import org.json.JSONObject;

final class ValidateTask implements Runnable {

    private ValidateCallback callback;
    private String body;

    ValidateTask(ValidateCallback callback, String body) {
        this.callback = callback;
        this.body = body;
    }

    @Override
    public final void run() {
        TFVideoPlayer player = callback.player;
        String url = callback.url;
        String body = this.body;

        // A null or empty body is treated as an I/O failure with code 10001.
        if (TextUtils.isEmpty(body)) {
            if (player.validateFailListener != null) {
                player.validateFailListener.onValidataFail(10001, ValidateFailCosts.IO_EXCEPTION);
            }
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(body);
            // A missing code defaults to -1, which falls into the generic failure branch.
            int code = jsonObject.optInt("code", -1);
            if (code == 0) {
                //验证成功
                int type = 0;
                // With no data object, type stays 0 and vdoid stays "0"; the same defaults fill
                // missing keys inside data.
                String vdoid = "0";

                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    type = data.optInt("type", 0);
                    vdoid = data.optString("vdoid", "0");
                }

                // Only this branch sets the video path, so a failed validation leaves the previous
                // video in place.
                player.videoView.setVideoPath(url);
                player.reporter.setVideoInfo(url, 1, type, vdoid);
                player.reporter.startReport();
                PlayReporter.recordUrl(url);
            } else if (code == 107) {
                // Without a listener the 107 result is dropped; it never reaches the validate-fail
                // listener.
                if (player.liveNotFoundListener == null) return;
                String msg = jsonObject.optString("msg", "直播未开始");
                player.liveNotFoundListener.OnLiveNotFound(msg);
                return;
            } else {
                if (player.validateFailListener != null) {
                    // The server's msg is passed on when present, with code 10003, the same code
                    // used by the catch below.
                    String msg = jsonObject.optString("msg", ValidateFailCosts.FAIL);
                    player.validateFailListener.onValidataFail(10003, msg);
                }
                return;
            }

        } catch (Exception e) {
            // Malformed JSON is printed and reported as failure 10003.
            e.printStackTrace();
            // The catch covers any exception in the try block, including ones thrown while setting
            // the path or starting reporting, not only JSON parsing.
            if (player.validateFailListener != null) {
                player.validateFailListener.onValidataFail(10003, ValidateFailCosts.FAIL);
            }
        }
    }
}
