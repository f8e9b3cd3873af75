/*
 * Callback that receives the whiteboard page's frame as an Android Rect.
 */
package com.zalrerex.whiteboard.listener;

import android.graphics.Rect;

public interface OnWhiteboardPageFrameListener {

    void onWhiteboardPageFrame(Rect whiteboardFrame);
}
