/*
 * Holds the paint, touch slop, scale ratio and gesture coordinates shared by the drawing tools.
 * Their onTouch methods call the helpers in order: initDrawable on DOWN, then isWithinSlop and
 * addDrawable on MOVE, and clampToView before using a position. toScaledValue converts screen
 * pixels into data units. setScaleRatio has to be called before drawing, since a zero ratio turns
 * every scaled value into 0.
 */
package com.zalrerex.whiteboard.shape;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.zalrerex.whiteboard.config.WBConfig;
import com.zalrerex.whiteboard.drawable.CDrawable;
import com.zalrerex.whiteboard.util.DrawableIDGenerateTool;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseDrawTool implements TouchHandler{

    public int touchSlop;

    /**
     * Screen pixels per data unit; toScaledValue divides by it.
     */
    public float scaleRatio;
    public Paint paint;
    /**
     * Both pairs are set to the DOWN position. PenTool then moves downX/downY to each new point,
     * while startX/startY keep the origin.
     */
    public float downX, downY, startX, startY;
    public float currentX, currentY;
    public boolean moved; // false means click or move less that touchslop
    public ArrayList<PointF> points;

    public BaseDrawTool(Paint paint) {
        // The static form returns one fixed base value, so it is scaled here by the screen density.
        this.touchSlop = (int) (ViewConfiguration.getTouchSlop()
                * Resources.getSystem().getDisplayMetrics().density + 0.5f);
        this.paint = paint;
    }

    /**
     * 处理简单的触屏按下的操作
     *
     * @param event
     */
    public abstract void onTouchDown(MotionEvent event);


    /**
     * 完成绘制
     */
    public abstract void finishShape();

    @Override
    public final void setScaleRatio(float ratio) {
        this.scaleRatio = ratio;
    }

    public final void initDrawable(CDrawable drawable, MotionEvent event) {
        // The copy keeps later changes to the tool's paint from restyling shapes already drawn.
        drawable.setPaint(new Paint(paint));
        drawable.setScaleRatio(scaleRatio);
        downX = event.getX();
        downY = event.getY();
        startX = event.getX();
        startY = event.getY();
    }

    /**
     * 为图形生成ID（若尚未设置），并加入到drawables集合中
     *
     * @param drawables
     * @param drawable
     */
    public final void addDrawable(List<CDrawable> drawables, CDrawable drawable) {
        if (drawables != null && drawable != null) {
            if (TextUtils.isEmpty(drawable.getId()))
                // type + id++
                drawable.setId(DrawableIDGenerateTool.generateId() + "_" + getType() + (WBConfig.DRAW_ID++));
            if (!drawables.contains(drawable)) {
                drawables.add(drawable);
            }
        }
    }

    /**
     * 判断两点间的距离是否在触摸阈值内
     *
     * @param startX 起点x轴
     * @param startY 起点y轴
     * @param currX  变化值x轴
     * @param currY  变化值y轴
     * @return
     */
    public final boolean isWithinSlop(float startX, float startY, float currX, float currY) {
        // The test is per axis, a square rather than a circle: with a slop of 24, offsets of (20,
        // 20) still count as within.
        return Math.abs(startX - currX) <= touchSlop && Math.abs(startY - currY) <= touchSlop;
    }

    /**
     * 根据屏幕与原始数据的宽高比例转换值
     *
     * @param origin 原始值
     * @return
     */
    public final float toScaledValue(float origin) {
        if (origin == 0 || scaleRatio == 0) {
            return 0;
        }
        // Divides by the ratio and rounds half up to a whole number: 301 with ratio 2 gives 150.5,
        // which is stored as 151.
        BigDecimal decimal = new BigDecimal(origin / scaleRatio);
        return decimal.setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * 获取drawable type
     *
     * @return
     */
    public String getType() {
        return "";
    }

    /**
     * 将超出屏幕的值处理为屏幕的边界值
     * @param event
     */
    public final void clampToView(MotionEvent event) {
        // Each axis is clamped to [0, view size]. With a width of 1080, x = -5 becomes 0 and x =
        // 1200 becomes 1080.
        currentX = (event.getX() < 0) ? 0 : event.getX();
        currentX = Math.min(currentX, WBConfig.fabricViewWidth);
        currentY = (event.getY() < 0) ? 0 : event.getY();
        currentY = Math.min(currentY, WBConfig.fabricViewHeight);
    }
}
