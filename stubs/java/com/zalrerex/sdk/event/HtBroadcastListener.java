// Stand-in for the zalrerex live SDK (not served): announcements pushed in the live room.
package com.zalrerex.sdk.event;

import com.zalrerex.sdk.module.BroadcastEntity;

public interface HtBroadcastListener {
    void receiveBroadcast(BroadcastEntity entity);
}
