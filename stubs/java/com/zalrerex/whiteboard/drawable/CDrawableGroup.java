// Stand-in for the zalrerex whiteboard library (not served): several shapes handled as one.
package com.zalrerex.whiteboard.drawable;

import java.util.ArrayList;
import java.util.List;

public class CDrawableGroup extends CDrawable {
    private final List<CDrawable> drawablesList = new ArrayList<>();

    public List<CDrawable> getDrawablesList() {
        return drawablesList;
    }
}
