// Stand-in for the zalrerex live SDK (not served): the whiteboard shown over the document
// container. Rendering strokes is the vendor's renderer and is not rebuilt; the presenter keeps the
// container, its colours and the commands it was given.
package com.zalrerex.sdk.presenter;

import android.content.Context;
import android.view.ViewGroup;

import com.zalrerex.sdk.BaseLiveSdk;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class WhiteboardPresenterImpl implements WhiteboardDispatcher {
    private final Context context;
    private ViewGroup pptContainer;
    private BaseLiveSdk pageCommandCallback;
    private int loadFailDrawable;
    private final List<JSONObject> commands = new ArrayList<>();

    public WhiteboardPresenterImpl(Context context) {
        this.context = context;
    }

    public void setPageCommandCallback(BaseLiveSdk callback) {
        this.pageCommandCallback = callback;
    }

    public void setPPTContainer(ViewGroup container) {
        this.pptContainer = container;
    }

    public void setWhiteboardLoadFailDrawable(int drawable) {
        this.loadFailDrawable = drawable;
    }

    public void setBackgroundColor(int color) {
        if (pptContainer != null) {
            pptContainer.setBackgroundColor(color);
        }
    }

    @Override
    public void receiveWhiteboardCmd(JSONObject cmd) {
        commands.add(cmd);
    }

    public void clear() {
        commands.clear();
    }
}
