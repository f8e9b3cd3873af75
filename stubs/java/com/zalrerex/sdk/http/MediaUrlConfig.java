// Stand-in for the zalrerex live SDK (not served): picks the url of a stream to play.
package com.zalrerex.sdk.http;

import com.zalrerex.sdk.model.bean.StreamBean;

import java.util.ArrayList;
import java.util.List;

public final class MediaUrlConfig {
    public interface GetUrlCallback {
        void onGetUrl(String url);
    }

    private static final MediaUrlConfig INSTANCE = new MediaUrlConfig();
    private final List<StreamBean> streams = new ArrayList<>();

    public static MediaUrlConfig getInstance() {
        return INSTANCE;
    }

    public synchronized void clear() {
        streams.clear();
    }

    public synchronized void setStream(StreamBean stream) {
        if (stream != null) {
            streams.add(stream);
        }
    }

    public synchronized void setStreams(List<StreamBean> list) {
        if (list != null) {
            streams.addAll(list);
        }
    }

    /** The first stream with a url, or null. */
    public void getUrl(GetUrlCallback callback) {
        String url = null;
        synchronized (this) {
            for (StreamBean stream : streams) {
                if (stream != null && stream.getUrl() != null) {
                    url = stream.getUrl();
                    break;
                }
            }
        }
        callback.onGetUrl(url);
    }
}
