/*
 * Turns one touch gesture into an arrow drawable. DOWN creates a CArrow and records the scaled
 * start point. Each MOVE beyond the slop adds the arrow to the shared list and extends it to the
 * clamped position. A non-tap UP appends the scaled end point and clears the field for the next
 * gesture. Positions pass through toScaledValue before they reach the arrow.
 */
package com.zalrerex.whiteboard.shape;

import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.zalrerex.whiteboard.drawable.CArrow;
import com.zalrerex.whiteboard.drawable.CDrawable;

import java.util.ArrayList;
import java.util.List;

public final class ArrowTool extends BaseDrawTool {
    /**
     * Null after a finished gesture; every DOWN creates a new one.
     */
    public CArrow arrow;

    public ArrowTool(Paint paint) {
        super(paint);
    }

    @Override
    public final void onTouchDown(MotionEvent event) {
        arrow = new CArrow();
        arrow.setIsClear(true);
        initDrawable(arrow, event);
        arrow.moveTo(toScaledValue(downX), toScaledValue(downY));
        points = new ArrayList<>();
        points.add(new PointF(toScaledValue(downX), toScaledValue(downY)));
    }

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
                // Repeated on each MOVE. addDrawable assigns the id once and skips the insert when
                // the arrow is already listed.
                addDrawable(list, arrow);
                //将超出view的位置处理为最大位置值
                clampToView(event);
                arrow.lineTo(toScaledValue(currentX), toScaledValue(currentY));
                break;
            case MotionEvent.ACTION_UP:
                // UP tests slop with the raw position, then clamps it like MOVE. The clamped
                // position becomes the end point in finishShape.
                currentX = event.getX();
                currentY = event.getY();
                // Once a MOVE has put the arrow in the list, a release back near the start still
                // finishes it instead of counting as a tap.
                if (isWithinSlop(downX, downY, currentX, currentY) && !list.contains(arrow)) {
                    moved = false;
                    break;
                }
                moved = true;
                clampToView(event);
                finishShape();
                arrow = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                // CANCEL reports no drawing and leaves the arrow unfinished.
                return false;
        }
        return moved;
    }

    @Override
    public final String getType() {
        return "a";
    }

    @Override
    public final void finishShape() {
        PointF point = new PointF(toScaledValue(currentX), toScaledValue(currentY));
        points.add(point);
        arrow.setPointList(points);
    }
}
