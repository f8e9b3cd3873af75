/*
 * Turns a drag into a straight line. DOWN creates the line and records its scaled start in points
 * and coordStrings. Each MOVE beyond the slop adds the line to the list and redraws one segment
 * from the DOWN point to the clamped position. A non-tap UP appends the scaled end point, hands
 * the points to the line and clears the field. DottedLineTool overrides onTouchDown and getType to
 * reuse this flow.
 */
package com.zalrerex.whiteboard.shape;

import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.zalrerex.whiteboard.drawable.CDrawable;
import com.zalrerex.whiteboard.drawable.CLine;

import java.util.ArrayList;
import java.util.List;

public class LineTool extends BaseDrawTool {
    public CLine line;
    /**
     * Flat x, y, x, y strings of scaled values, such as "150.0", "200.0" for the start.
     */
    public ArrayList<String> coordStrings;

    public LineTool(Paint paint) {
        super(paint);
    }

    @Override
    public void onTouchDown(MotionEvent event) {
        line = new CLine();
        line.setIsClear(true);
        // 初始化图形
        initDrawable(line, event);
        line.moveTo(downX, downY);
        points = new ArrayList<>();
        coordStrings = new ArrayList<>();
        PointF point = new PointF(toScaledValue(downX),toScaledValue(downY));
        points.add(point);
        coordStrings.add(String.valueOf(toScaledValue(downX)));
        coordStrings.add(String.valueOf(toScaledValue(downY)));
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
                addDrawable(list, line);
                //将超出view的位置处理为最大位置值
                clampToView(event);
                // Resetting first keeps the path at one segment instead of adding a segment per
                // MOVE.
                line.reset();
                line.moveTo(downX, downY);
                line.lineTo(currentX, currentY);
                break;
            case MotionEvent.ACTION_UP:
                // UP tests slop with the raw position, then clamps it like MOVE for the end point.
                currentX = event.getX();
                currentY = event.getY();
                // 判断是否为点击事件
                if (isWithinSlop(downX, downY, currentX, currentY) && !list.contains(line)) {
                    moved = false;
                    break;
                }
                moved = true;
                clampToView(event);
                finishShape();
                break;
        }
        return moved;
    }

    @Override
    public String getType() {
        return "l";
    }

    @Override
    public final void finishShape() {
        // The points end at the clamped release position, so the stored line ends inside the view.
        PointF point = new PointF(toScaledValue(currentX), toScaledValue(currentY));
        points.add(point);
        coordStrings.add(String.valueOf(toScaledValue(currentX)));
        coordStrings.add(String.valueOf(toScaledValue(currentY)));
        line.setPointList(points);
        line = null;
    }
}
