package com.zalrerex.whiteboard.shape;

import android.view.MotionEvent;

import com.zalrerex.whiteboard.drawable.CDrawable;

import java.util.List;

/**
 * Implementations return true once the gesture has moved beyond the touch slop, and false for a
 * tap.
 */
public interface TouchHandler{
    /**
     * 手势判断
     * @param list
     * @param e
     * @return
     */
    boolean onTouch(List<CDrawable> list,MotionEvent e);

    /**
     * 设置屏幕与数据的缩放比例
     * @param ratio
     */
    void setScaleRatio(float ratio);
}
