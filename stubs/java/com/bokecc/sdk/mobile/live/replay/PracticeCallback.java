// Stand-in for the CC live SDK (not served).
package com.bokecc.sdk.mobile.live.replay;

import com.bokecc.sdk.mobile.live.pojo.PracticeInfo;

public interface PracticeCallback {
    void onPracticeInfo(PracticeInfo info);
}
