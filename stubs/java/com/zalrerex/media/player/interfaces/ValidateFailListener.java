// Stand-in for the zalrerex media player library (not served).
package com.zalrerex.media.player.interfaces;

public interface ValidateFailListener {
    void onValidataFail(int code, String msg);
}
