// Stand-in for the CC live SDK (not served): the document pages of a replay come from the vendor's
// record service, which is not rebuilt; the replay has no pages.
package com.bokecc.sdk.mobile.live.replay.data;

import android.content.Context;

import com.bokecc.sdk.mobile.live.replay.DWLiveReplayListener;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayPageInfo;
import com.bokecc.sdk.mobile.live.widget.DocView;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Map;

public class ReplayPageInfoHandler {
    private DocView docView;
    private DocView.ScaleType scaleType;
    private boolean firstLoadDocView;

    public void setReplayParams(boolean isReplay, Map<String, String> params) {
    }

    public void setDocView(DocView docView) {
        this.docView = docView;
    }

    public void setFirstLoadDocView(boolean firstLoadDocView) {
        this.firstLoadDocView = firstLoadDocView;
    }

    public void setDocScaleType(DocView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void requestMainInfo(Context context, DWLiveReplayListener listener) throws JSONException {
        if (listener != null) {
            listener.onPageInfoList(new ArrayList<ReplayPageInfo>());
        }
    }

    public void showDocDraw(long time) {
    }

    /** The page shown at the current time; there is none. */
    public Object getCurrentPageChange() {
        return null;
    }

    public void resetDocInfo() {
    }

    public void clearData() {
    }
}
