// Stand-in for the zalrerex whiteboard library (not served): an ellipse inside its box.
package com.zalrerex.whiteboard.drawable;

public class CCircle extends CRectangle {
}
