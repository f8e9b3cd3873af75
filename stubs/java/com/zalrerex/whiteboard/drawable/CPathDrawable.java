// Stand-in for the zalrerex whiteboard library (not served): a shape made of a path.
package com.zalrerex.whiteboard.drawable;

import android.graphics.Path;

public abstract class CPathDrawable extends CDrawable {
    protected final Path path = new Path();

    public void moveTo(float x, float y) {
        path.moveTo(x, y);
    }

    public void lineTo(float x, float y) {
        path.lineTo(x, y);
    }
}
