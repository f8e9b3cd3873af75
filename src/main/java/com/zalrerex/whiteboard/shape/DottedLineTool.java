/*
 * A LineTool that draws a CDottedLine and reports type "d". Gesture handling, the slop test and
 * finishing are all inherited.
 */
package com.zalrerex.whiteboard.shape;

import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.zalrerex.whiteboard.drawable.CDottedLine;

import java.util.ArrayList;

public final class DottedLineTool extends LineTool {

    public DottedLineTool(Paint paint) {
        super(paint);
    }

    @Override
    public final void onTouchDown(MotionEvent event) {
        line = new CDottedLine();
        line.setIsClear(true);
        initDrawable(line, event);
        // The path starts at unscaled screen pixels, while points and coordStrings hold the scaled
        // start, as in LineTool.
        line.moveTo(downX, downY);
        points = new ArrayList<>();
        coordStrings = new ArrayList<>();
        PointF point = new PointF(toScaledValue(downX), toScaledValue(downY));
        points.add(point);
        coordStrings.add(String.valueOf(toScaledValue(downX)));
        coordStrings.add(String.valueOf(toScaledValue(downY)));
    }

    @Override
    public final String getType() {
        // PenTool reports the same type string.
        return "d";
    }
}
