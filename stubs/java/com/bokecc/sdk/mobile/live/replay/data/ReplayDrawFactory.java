// Stand-in for the CC live SDK (not served): the drawings of a replay come from the vendor's
// drawing service, which is not rebuilt, so a replay shows none.
package com.bokecc.sdk.mobile.live.replay.data;

import android.content.Context;

import com.bokecc.sdk.mobile.live.replay.pojo.ReplayPageChange;
import com.bokecc.sdk.mobile.live.widget.DocView;

import java.util.Map;

public final class ReplayDrawFactory {
    private ReplayDrawFactory() {
    }

    public static ReplayDrawInterface getRePlayDrawManager(Context context) {
        return new ReplayDrawInterface() {
            @Override
            public void setReplayParams(Map<String, String> params) {
            }

            @Override
            public void requestDraw() {
            }

            @Override
            public void reLoad() {
            }

            @Override
            public void setDrawSuggestInfo(long duration, long requestTime) {
            }

            @Override
            public void showDocDraw(DocView docView, long time, ReplayPageChange pageChange, String recordId) {
            }
        };
    }
}
