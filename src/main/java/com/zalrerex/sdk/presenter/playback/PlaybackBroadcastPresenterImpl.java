/*
 * Fires broadcast messages at matching playback seconds. loadBroadcast fetches a JSON array
 * through BroadcastApi, and its callback stores the array here and in PlaybackDataManage.
 * updateBroadcastByTime then scans the array on each time update and passes the first entry whose
 * time equals the current second to the listener. reset clears the array and the last-seen time;
 * release also drops the cached listener.
 */
package com.zalrerex.sdk.presenter.playback;

import android.text.TextUtils;

import com.zalrerex.sdk.data.PlaybackDataManage;
import com.zalrerex.sdk.event.PlaybackBroadcastListener;
import com.zalrerex.sdk.http.BroadcastApi;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlaybackBroadcastPresenterImpl {
    public PlaybackBroadcastListener listener;
    /**
     * Starts at -1 so the first update, including time 0, is never skipped as a repeat.
     */
    public int lastTime = -1;
    public JSONArray broadcastArray;

    public void setBroadCastJSONArray(JSONArray array){
        PlaybackDataManage.getInstance().setBroadCastJSONArray(array);
    }

    /**
     * Fetched lazily from PlaybackDataManage and cached; after release, the next lookup asks
     * again.
     */
    private PlaybackBroadcastListener getListener() {
        if(listener == null) {
            listener = PlaybackDataManage.getInstance().getBroadcastListener();
        }

        return listener;
    }

    public static JSONArray getBroadcastArray(PlaybackBroadcastPresenterImpl presenter) {
        return presenter.broadcastArray;
    }

    public static JSONArray setBroadcastArray(PlaybackBroadcastPresenterImpl presenter, JSONArray array) {
        presenter.broadcastArray = array;
        return array;
    }

    /*
     *  加载历史广播信息
     *@Param  url:广播地址
     */
    public void loadBroadcast(String url) {
        if(TextUtils.isEmpty(url)) {
            return;
        }

        BroadcastApi.requestBroadcast(url, new PlaybackBroadcastPresenterImpl$1(this));
    }

    //释放资源
    public void release() {
        reset();
        listener = null;
    }

    //重置数据
    public void reset() {
        lastTime = -1;
        broadcastArray = null;
    }

    public void updateBroadcastByTime(int time) {
        if(broadcastArray == null) {
            return;
        }

        // Repeated calls with the same second return before scanning, so an entry fires once per
        // change of time.
        if(lastTime == time) {
            return;
        }

        lastTime = time;
        for(int i = 0; i < broadcastArray.length(); i++) {
            JSONObject obj = broadcastArray.optJSONObject(i);
            if (obj == null) {
                continue;
            }

            int broadTime = obj.optInt("time") * 1000;
            // Both sides are whole seconds scaled by 1000, so the window [broadTime,
            // broadTime+1000) matches only when time equals the entry's time. For example, time 42
            // matches an entry with time 42, and a missing time reads as 0.
            if(time * 1000 < broadTime || time * 1000 >= broadTime + 1000) {
                continue;
            }

            if(getListener() != null) {
                getListener().onBroadcast(obj);
            }
            break;
        }
    }
}
