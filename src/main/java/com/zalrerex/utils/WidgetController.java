/*
 * Positions views inside a RelativeLayout by rebuilding their layout params with new margins. Also
 * reports a view's natural size by measuring it without constraints.
 */
package com.zalrerex.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class WidgetController {
    public static void setLayout(View pView, int pX, int pY) {
        ViewGroup.MarginLayoutParams lMLP = new ViewGroup.MarginLayoutParams(pView.getLayoutParams());
        // Left and top become the requested position. Right and bottom are set to that position
        // plus the params' current width and height values.
        lMLP.setMargins(pX, pY, pX + lMLP.width, pY + lMLP.height);
        RelativeLayout.LayoutParams lLP = new RelativeLayout.LayoutParams(lMLP);
        pView.setLayoutParams(lLP);
    }

    public static void setLayoutY(View pView, int pY) {
        // Keeps the existing left and right margins and changes only the vertical ones; setLayoutX
        // does the same horizontally.
        ViewGroup.MarginLayoutParams lMLP = new ViewGroup.MarginLayoutParams(pView.getLayoutParams());
        lMLP.setMargins(lMLP.leftMargin, pY, lMLP.rightMargin, pY + lMLP.height);
        RelativeLayout.LayoutParams lLP = new RelativeLayout.LayoutParams(lMLP);
        pView.setLayoutParams(lLP);
    }

    public static void setLayoutX(View pView, int pX) {
        ViewGroup.MarginLayoutParams lMLP = new ViewGroup.MarginLayoutParams(pView.getLayoutParams());
        lMLP.setMargins(pX, lMLP.topMargin, pX + lMLP.width, lMLP.bottomMargin);
        RelativeLayout.LayoutParams lLP = new RelativeLayout.LayoutParams(lMLP);
        pView.setLayoutParams(lLP);
    }

    public static int getWidth(View pView) {
        // UNSPECIFIED specs let the view report the size it wants, ignoring its parent. Each call
        // runs a fresh measure pass.
        pView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return pView.getMeasuredWidth();
    }

    public static int getHeight(View pView) {
        pView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return pView.getMeasuredHeight();
    }
}
