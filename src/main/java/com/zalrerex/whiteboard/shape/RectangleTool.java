/*
 * Turns a drag into a rectangle drawable. Each MOVE beyond the slop adds the rectangle to the list
 * and sets its coordinates from the box between the DOWN point and the clamped position. On UP,
 * unless the last clamped position is within the slop, the box corners are scaled into startPoint
 * and endPoint and finishShape runs; EmptyRectangleTool overrides finishShape.
 */
package com.zalrerex.whiteboard.shape;

import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.zalrerex.whiteboard.drawable.CDrawable;
import com.zalrerex.whiteboard.drawable.CRectangle;

import java.util.ArrayList;
import java.util.List;

public class RectangleTool extends BaseDrawTool {
    public CRectangle rectangle;
    /**
     * Scaled top-left and bottom-right corners, set only on a non-tap UP.
     */
    public PointF startPoint, endPoint;

    public RectangleTool(Paint paint) {
        super(paint);
    }

    @Override
    public final void onTouchDown(MotionEvent event) {
        points = new ArrayList<>();
        rectangle = new CRectangle();
        rectangle.setIsClear(true);
        initDrawable(rectangle, event);
    }

    /**
     * Box from the last MOVE, in screen pixels.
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
                addDrawable(list, rectangle);
                //将超出view的位置处理为最大位置值
                clampToView(event);
                minX = Math.min(downX, currentX);
                maxX = Math.max(downX, currentX);
                minY = Math.min(downY, currentY);
                maxY = Math.max(downY, currentY);
                rectangle.setRectangleCoords(toScaledValue(minX), toScaledValue(minY),
                        toScaledValue(maxX), toScaledValue(maxY));
                break;
            case MotionEvent.ACTION_UP:
                // Tests the last clamped MOVE position, not the release position, and does not
                // check whether the rectangle is already listed.
                if (isWithinSlop(downX, downY, currentX, currentY)) {
                    moved = false;
                } else {
                    moved = true;
                    startPoint = new PointF(toScaledValue(minX), toScaledValue(minY));
                    endPoint = new PointF(toScaledValue(maxX), toScaledValue(maxY));
                    finishShape();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // CANCEL leaves moved as it was and the rectangle unfinished.
                break;

        }
        return moved;
    }

    @Override
    public final String getType() {
        return "r";
    }

    @Override
    public void finishShape() {

        points.add(startPoint);
        points.add(endPoint);

        rectangle.setPointList(points);
        // Clearing the field ends the gesture; the next DOWN creates a new rectangle.
        rectangle = null;
    }
}
