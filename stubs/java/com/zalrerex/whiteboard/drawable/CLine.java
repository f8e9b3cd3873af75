// Stand-in for the zalrerex whiteboard library (not served): a Line shape.
package com.zalrerex.whiteboard.drawable;

public class CLine extends CPathDrawable {
    public void reset() {
        path.reset();
    }
}
