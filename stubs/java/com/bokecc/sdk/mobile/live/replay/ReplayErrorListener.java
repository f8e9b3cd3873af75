// Stand-in for the CC live SDK (not served).
package com.bokecc.sdk.mobile.live.replay;

import com.bokecc.sdk.mobile.live.Exception.ErrorCode;

public interface ReplayErrorListener {
    void onError(ErrorCode code, String msg);
}
