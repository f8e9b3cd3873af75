// Stand-in for the zalrerex live SDK (not served).
package com.zalrerex.sdk.event;

public interface HtDispatchRoomMemberNumListener {
    void updateMemberTotal(int total);
}
