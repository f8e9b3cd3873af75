// Stand-in for the zalrerex media player library (not served): stream validation against the
// vendor's validation service. That service is a vendor host that is not rebuilt here, so every
// check answers with no body, which the player reports as an I/O failure.
package com.zalrerex.media.player.data;

public final class LessonDataRepository {
    public interface Callback {
        void onResponse(String response);
    }

    private LessonDataRepository() {
    }

    public static void validate(String url, Callback callback) {
        callback.onResponse(null);
    }
}
