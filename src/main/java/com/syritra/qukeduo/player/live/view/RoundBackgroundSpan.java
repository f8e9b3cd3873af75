/*
 * Draws a run of text over a filled, rounded rectangle in one color, with the glyphs on top in
 * another. getSize reports the measured width of the text so layout reserves room for it. draw
 * then paints the box and the text and restores the caller's paint color.
 */
package com.syritra.qukeduo.player.live.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class RoundBackgroundSpan extends ReplacementSpan {
    /**
     * Background color of the span.
     */
    private int mBackgroundColor;
    /**
     * Text color of the span.
     */
    private int mTextColor;

    public RoundBackgroundSpan(int backgroundColor, int textColor) {
        super();
        mBackgroundColor = backgroundColor;
        mTextColor = textColor;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        // The width is truncated to int. fontMetricsInt is left unchanged, so the span does not
        // alter the line's height.
        return (int) paint.measureText(text, start, end);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int color = paint.getColor();
        paint.setColor(mBackgroundColor);
        // The box is inset 1 pixel at the top and bottom. Its width is the truncated text width
        // plus 1, so a measured 40.7 gives a box from x to x + 41.
        RectF rect = new RectF(x, top + 1, x + (((int) paint.measureText(text, start, end)) + 1), bottom - 1);
        canvas.drawRoundRect(rect, 5, 5, paint);
        paint.setColor(mTextColor);
        canvas.drawText(text, start, end, x, y, paint);
        // The Paint is passed in by the caller, so its original color is put back; otherwise later
        // text would draw in mTextColor.
        paint.setColor(color);
    }
}
