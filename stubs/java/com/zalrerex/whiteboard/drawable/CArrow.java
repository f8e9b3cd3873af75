// Stand-in for the zalrerex whiteboard library (not served): a Arrow shape.
package com.zalrerex.whiteboard.drawable;

public class CArrow extends CPathDrawable {
}
