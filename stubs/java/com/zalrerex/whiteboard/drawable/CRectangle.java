// Stand-in for the zalrerex whiteboard library (not served): a rectangle shape given by its box.
package com.zalrerex.whiteboard.drawable;

import android.graphics.RectF;

public class CRectangle extends CDrawable {
    protected final RectF rect = new RectF();

    public void setRectangleCoords(float left, float top, float right, float bottom) {
        rect.set(left, top, right, bottom);
    }
}
