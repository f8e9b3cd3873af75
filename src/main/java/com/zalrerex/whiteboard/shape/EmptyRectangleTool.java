/*
 * RectangleTool whose release stores no corner points and leaves the rectangle field set.
 */
package com.zalrerex.whiteboard.shape;

import android.graphics.Paint;

public final class EmptyRectangleTool extends RectangleTool {
    public EmptyRectangleTool(Paint paint) {
        super(paint);
    }

    @Override
    public final void finishShape() {
        // do nothing
    }
}
