// Stand-in for the CC live SDK (not served): the drawings over a replay's documents.
package com.bokecc.sdk.mobile.live.replay.data;

import com.bokecc.sdk.mobile.live.replay.pojo.ReplayPageChange;
import com.bokecc.sdk.mobile.live.widget.DocView;

import java.util.Map;

public interface ReplayDrawInterface {
    void setReplayParams(Map<String, String> params);

    void requestDraw();

    void reLoad();

    void setDrawSuggestInfo(long duration, long requestTime);

    void showDocDraw(DocView docView, long time, ReplayPageChange pageChange, String recordId);
}
