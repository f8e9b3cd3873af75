/*
 * Turns a drag into a freehand path. DOWN starts a CPath at the scaled origin. Each MOVE beyond
 * the slop from that origin adds the path to the list and extends it. UP either treats the gesture
 * as a tap or finishes the path, turning its recorded draw list into a flat token list with
 * getPathSpliceList.
 */
package com.zalrerex.whiteboard.shape;

import android.graphics.Paint;
import android.view.MotionEvent;

import com.zalrerex.whiteboard.config.WBConfig;
import com.zalrerex.whiteboard.drawable.CDrawable;
import com.zalrerex.whiteboard.drawable.CPath;

import java.util.Arrays;
import java.util.List;

public final class PenTool extends BaseDrawTool {
    public CPath path;
    /**
     * Set when a point first leaves the view; no later points of the same gesture are drawn.
     */
    public boolean outOfBounds;

    public PenTool(Paint paint) {
        super(paint);
    }

    @Override
    public final void onTouchDown(MotionEvent event) {
        outOfBounds = false;
        path = new CPath();
        path.setIsClear(true);
        // 初始化绘制对象
        initDrawable(path, event);
        path.moveTo(toScaledValue(startX), toScaledValue(startY));
    }

    @Override
    public final boolean onTouch(List<CDrawable> list, MotionEvent event) {
        // Masking strips the pointer index bits, so the switch sees only the action code.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                //判断移动距离是否超出触摸阈值
                float x = event.getX();
                float y = event.getY();
                if (isWithinSlop(startX, startY, x, y)) {
                    moved = false;
                    break;
                }
                moved = true;
                addDrawable(list, path);
                //判断当前的点是否在视图范围内
                if (x > 0 && x < WBConfig.fabricViewWidth && y > 0 && y <= WBConfig.fabricViewHeight) {
                    if (!outOfBounds) {
                        // Smooths the stroke: the previous point is the control point and the
                        // midpoint to the new point is the end. So (100,100) followed by (110,120)
                        // curves toward (105,110), before scaling.
                        path.quadTo(toScaledValue(downX), toScaledValue(downY),
                                toScaledValue((downX + x) / 2), toScaledValue((downY + y) / 2));
                    }
                } else {
                    if (!outOfBounds) {
                        // The first point outside the view draws a straight line to the clamped
                        // edge, and outOfBounds then stops further drawing.
                        clampToView(event);
                        path.lineTo(toScaledValue(currentX), toScaledValue(currentY));
                    }
                    outOfBounds = true;
                }
                // Updated even when nothing is drawn, so the next curve starts from the latest
                // point.
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_UP:
                currentX = event.getX();
                currentY = event.getY();

                // Counts as a tap only when the release is near the origin and rectIsLessTouch
                // also holds for the path.
                if (isWithinSlop(startX, startY, currentX, currentY) &&
                        path != null && path.rectIsLessTouch()) {
                    moved = false;
                    break;
                }

                finishShape();
                moved = true;
                break;
        }
        return moved;
    }

    @Override
    public final String getType() {
        return "d";
    }

    @Override
    public final void finishShape() {
        if (!outOfBounds) {
            path.lineTo(toScaledValue(currentX), toScaledValue(currentY));
        }
        path.setDrawList(getPathSpliceList(path.getOriginalDrawList()));
        path = null;
    }

    /**
     * 拼装位置坐标信息
     */
    private List<String> getPathSpliceList(List<String> origin) {
        if (origin == null || origin.size() == 0) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        // The first entry becomes "M,x,y", the last becomes "L,x,y", and any others become "C"
        // with four numbers. Joining and then splitting on commas gives tokens such as
        // "M","1.0","2.0","L","5.0","6.0". A single entry yields only the M part.
        for (int i = 0; i < origin.size(); i++) {
            String param = origin.get(i);
            String[] tempStrs = param.split(",");
            if (i == 0) {
                builder.append("M,").append(Float.parseFloat(tempStrs[0]))
                        .append(",").append(Float.parseFloat(tempStrs[1])).toString();
            } else if (i == origin.size() - 1) {
                builder.append(",L,").append(Float.parseFloat(tempStrs[0]))
                        .append(",").append(Float.parseFloat(tempStrs[1])).toString();
            } else {
                builder.append(",C,").append(Float.parseFloat(tempStrs[0]))
                        .append(",").append(Float.parseFloat(tempStrs[1]))
                        .append(",").append(Float.parseFloat(tempStrs[2]))
                        .append(",").append(Float.parseFloat(tempStrs[3])).toString();
            }
        }
        return Arrays.asList(builder.toString().split(","));
    }
}
