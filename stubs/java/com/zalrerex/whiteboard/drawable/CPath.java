// Stand-in for the zalrerex whiteboard library (not served): a free-hand pen stroke.
package com.zalrerex.whiteboard.drawable;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class CPath extends CPathDrawable {
    /** Points as "x,y" for moves and lines and "x1,y1,x2,y2" for quadratic segments. */
    private final List<String> originalDrawList = new ArrayList<>();
    private List<String> drawList;

    @Override
    public void moveTo(float x, float y) {
        super.moveTo(x, y);
        originalDrawList.add(x + "," + y);
    }

    @Override
    public void lineTo(float x, float y) {
        super.lineTo(x, y);
        originalDrawList.add(x + "," + y);
    }

    public void quadTo(float x1, float y1, float x2, float y2) {
        path.quadTo(x1, y1, x2, y2);
        originalDrawList.add(x1 + "," + y1 + "," + x2 + "," + y2);
    }

    /** True when the stroke's bounds are smaller than a touch, so it counts as a tap. */
    public boolean rectIsLessTouch() {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        return bounds.width() < 1 && bounds.height() < 1;
    }

    public List<String> getOriginalDrawList() {
        return originalDrawList;
    }

    public void setDrawList(List<String> drawList) {
        this.drawList = drawList;
    }
}
