// Stand-in for the zalrerex whiteboard library (not served): a dotted line shape.
package com.zalrerex.whiteboard.drawable;

public class CDottedLine extends CLine {
}
