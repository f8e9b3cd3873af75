// Stand-in for the zalrerex live SDK (not served): chat messages of the live room.
package com.zalrerex.sdk.event;

import com.zalrerex.sdk.module.ChatEntity;

public interface HtDispatchChatMessageListener {
    void receiveChatMessage(ChatEntity chatEntity);
}
