// Stand-in for NewbieGuide (com.app.hubert.guide, not served): the shapes a highlight can take.
package com.app.hubert.guide.model;

public interface HighLight {
    enum Shape {
        CIRCLE, RECTANGLE, OVAL, ROUND_RECTANGLE
    }
}
