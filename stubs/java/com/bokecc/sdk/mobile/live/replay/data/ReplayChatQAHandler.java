// Stand-in for the CC live SDK (not served): a replay's chat and questions come from the vendor's
// record service, which is not rebuilt; the replay has none.
package com.bokecc.sdk.mobile.live.replay.data;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayListener;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayQAMsg;

import org.json.JSONException;

import java.util.Map;
import java.util.TreeSet;

public class ReplayChatQAHandler {
    public void setReplayParams(Map<String, String> params) {
    }

    public void requestChatQa(DWLiveReplayListener listener) throws DWLiveException, JSONException {
        if (listener != null) {
            listener.onChatMessage(new TreeSet<ReplayChatMsg>());
            listener.onQuestionAnswer(new TreeSet<ReplayQAMsg>());
        }
    }

    public void clearData() {
    }
}
