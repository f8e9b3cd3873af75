// Stand-in for the zalrerex whiteboard library (not served): a shape drawn on the whiteboard.
package com.zalrerex.whiteboard.drawable;

import android.graphics.Paint;
import android.graphics.PointF;

import java.util.List;

public abstract class CDrawable {
    private String id;
    private Paint paint;
    private float scaleRatio;
    private boolean isClear;
    private boolean isShow = true;
    private List<PointF> pointList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public void setScaleRatio(float scaleRatio) {
        this.scaleRatio = scaleRatio;
    }

    public void setIsClear(boolean isClear) {
        this.isClear = isClear;
    }

    public boolean getIsShow() {
        return isShow;
    }

    public void setPointList(List<PointF> pointList) {
        this.pointList = pointList;
    }
}
