/*
 * HTTP callback for loadBroadcast. It reads the whole response body as a string, parses it as a
 * JSON array, stores that array on the presenter and passes the same array to PlaybackDataManage.
 */
package com.zalrerex.sdk.presenter.playback;

import android.text.TextUtils;

import com.zalrerex.sdk.http.HttpCallback;

import okhttp3.ResponseBody;

import org.json.JSONArray;

public class PlaybackBroadcastPresenterImpl$1 extends HttpCallback<ResponseBody> {
    public PlaybackBroadcastPresenterImpl presenter;

    public PlaybackBroadcastPresenterImpl$1(PlaybackBroadcastPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
    }

    @Override
    public void onNext(ResponseBody responseBody) {
        if(responseBody == null) {
            return;
        }

        // A null or empty body leaves the presenter untouched; a body that is not a JSON array
        // throws inside the try and is only printed.
        try {
            final String bodyString = responseBody.string();
            if (!TextUtils.isEmpty(bodyString)) {
                PlaybackBroadcastPresenterImpl.setBroadcastArray(presenter, new JSONArray(bodyString));
                presenter.setBroadCastJSONArray(PlaybackBroadcastPresenterImpl.getBroadcastArray(presenter));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
