/*
 * Turns the token endpoint's JSON reply into OnAccessAuthCallback calls. onSuccess receives
 * data.access_token when code is 0 and a data object exists. Every other case calls onFail with a
 * message, including an empty body, a parse error and a stream error.
 */
package com.zalrerex.sdk.http;

import android.text.TextUtils;

import com.zalrerex.sdk.event.OnAccessAuthCallback;

import okhttp3.ResponseBody;

import org.json.JSONObject;

final class AccessAuthObserver extends RxObserver<ResponseBody> {
    private OnAccessAuthCallback callback;

    AccessAuthObserver(OnAccessAuthCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onNext(ResponseBody value) {
        try {
            // 响应体只读取一次
            String body = value != null ? value.string() : null;
            if (!TextUtils.isEmpty(body)) {
                JSONObject jsonObject = new JSONObject(body);
                // optInt yields 0 when "code" is absent, so {"data":{"access_token":"t"}} still
                // reaches onSuccess("t"). {"code":401} gives onFail("request onAccessAuthFail
                // :401").
                int code = jsonObject.optInt("code");
                if (callback != null && code == 0) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    // With code 0 and no data object, onFail is called.
                    if (data != null) {
                        // optString returns an empty string for a missing key, so onSuccess can
                        // receive "".
                        String token = data.optString("access_token");
                        callback.onSuccess(token);
                    } else {
                        callback.onFail("request onAccessAuthFail :" + code);
                    }
                } else if (callback != null) {
                    callback.onFail("request onAccessAuthFail :" + code);
                }
            } else if (callback != null) {
                callback.onFail("request onAccessAuthFail");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFail(e.getMessage());
            }

        }
    }

    @Override
    public final void onError(Throwable e) {
        if (callback != null) {
            callback.onFail("request onAccessAuthFail :" + e.getMessage());
        }
    }
}
