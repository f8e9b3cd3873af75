/*
 * Turns a drag into a circle drawable bounded by the box between the DOWN point and the clamped
 * current point. Each MOVE beyond the slop adds the circle to the list and resets its box. A
 * non-tap UP stores the two box corners as the point list and clears the field.
 */
package com.zalrerex.whiteboard.shape;

import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.zalrerex.whiteboard.drawable.CCircle;
import com.zalrerex.whiteboard.drawable.CDrawable;

import java.util.ArrayList;
import java.util.List;

public final class CircleTool extends BaseDrawTool {
    public CCircle circle;

    public CircleTool(Paint paint) {
        super(paint);
    }

    @Override
    public final void onTouchDown(MotionEvent event) {
        circle = new CCircle();
        circle.setIsClear(true);
        initDrawable(circle, event);
        points = new ArrayList<>();
    }

    /**
     * Box from the last MOVE, in screen pixels. UP reuses these values rather than the release
     * position.
     */
    public float minX, minY, maxX, maxY;

    @Override
    public final boolean onTouch(List<CDrawable> list, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isWithinSlop(downX, downY, event.getX(), event.getY())) {
                    moved = false;
                    break;
                }
                moved = true;
                addDrawable(list, circle);
                //将超出view的位置处理为最大位置值
                clampToView(event);
                // Orders the corners whatever the drag direction: DOWN (100,200) and current
                // (40,250) give min (40,200) and max (100,250).
                minX = (downX > currentX) ? currentX : downX;
                maxX = (downX > currentX) ? downX : currentX;
                minY = (downY > currentY) ? currentY : downY;
                maxY = (downY > currentY) ? downY : currentY;
                circle.setRectangleCoords(toScaledValue(minX), toScaledValue(minY),
                        toScaledValue(maxX), toScaledValue(maxY));
                break;
            case MotionEvent.ACTION_UP:
                // The raw release position is used only for the tap test. It is not clamped and
                // does not change the box.
                currentX = event.getX();
                currentY = event.getY();

                // A release within slop before the circle was added to the list is a tap.
                if (isWithinSlop(downX, downY, currentX, currentY) && !list.contains(circle)) {
                    moved = false;
                    break;
                } else {
                    moved = true;
                    finishShape();
                }
                break;
        }
        return moved;
    }

    @Override
    public final String getType() {
        return "c";
    }

    @Override
    public final void finishShape() {
        points.add(new PointF(toScaledValue(minX), toScaledValue(minY)));
        points.add(new PointF(toScaledValue(maxX), toScaledValue(maxY)));
        // Nulling the field ends the gesture; the next DOWN creates a new circle.
        circle.setPointList(points);
        circle = null;
    }
}
