/*
 * Draws a text view's text without the font's top and bottom padding by measuring and painting the
 * text itself. onMeasure lets the superclass build a Layout, then copies that layout's size and
 * colour into a private paint, measures the glyph bounds of the whole text, splits the layout into
 * line strings and sets its own size. onDraw never calls the superclass; it paints the cached
 * lines with that paint, so onMeasure must run with a non-null layout before the first draw.
 */
package com.syritra.qkd.biz.mylesson.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Extension of {@link AppCompatTextView} that removes all paddings.
 * <p>
 * The paddings introduced by the font are removed.
 */
public class NoPaddingTextView extends AppCompatTextView {

    private final String TAG = NoPaddingTextView.class.getSimpleName();

    // Split lines to compute.
    private String[] lines;
    // Paints.
    private TextPaint paint;
    // Text bounds.
    private Rect textBounds;
    // Cache width.
    private int width = -1;
    // Extra line spacing.
    private float lineSpacingExtra = 0;
    // Set the size of the line height.
    private float lineSpacingMultiplier = 1f;

    /**
     * Line spacing is read only here, so onMeasure and onDraw keep using the values set at
     * construction.
     */
    private void initPaints(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Paints.
        paint = new TextPaint();
        textBounds = new Rect();

        lineSpacingExtra = getLineSpacingExtra();
        lineSpacingMultiplier = getLineSpacingMultiplier();
    }

    public NoPaddingTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints(context, attrs);
    }

    public NoPaddingTextView(@NonNull Context context, @Nullable AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context, attrs);
    }

    /**
     * When getLayout() is null, the superclass's measured size stays as it is.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final Layout layout = getLayout();

        if (layout != null) {

            // An empty or null text becomes "", so the bounds call and the split still run.
            String text = TextUtils.isEmpty(getText()) ? "" : getText().toString();
            final int textLength = text.length();
            // Set parameters.
            paint.setTextSize(getTextSize());
            paint.setColor(getCurrentTextColor());

            // Cache bounds.
            paint.getTextBounds(text, 0, textLength, textBounds);

            // Split lines.
            splitLines(layout);

            // Single line height.
            final int currentLineHeight = -textBounds.top + textBounds.bottom;

            // Cache line width.
            cacheWidth(layout);

            // Measured width and height.
            int[] result =
                    computeMeasuredSize(widthMeasureSpec, heightMeasureSpec, width, layout.getLineCount(),
                            currentLineHeight);
            setMeasuredDimension(result[0], result[1]);
        }
    }

    /**
     * The width is taken from the current layout whenever it differs from the cached value.
     */
    private void cacheWidth(@NonNull Layout layout) {
        if (width != layout.getWidth()) {
            width = layout.getWidth();
        }
    }

    /**
     * Returns {width, height}. An EXACTLY spec is used as given. Any other mode uses the layout
     * width minus the left bearing (200 - 2 = 198), and a height of lineCount glyph heights plus
     * spacing between lines. For example, 3 lines of 38 with extra 10 and multiplier 1.2 give 114
     * + (int)(24.0) = 138.
     */
    @NonNull private int[] computeMeasuredSize(int widthMeasureSpec, int heightMeasureSpec,
                                               int width, int lineCount, int currentLineHeight) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        final int finalWidth;
        final int finalHeight;

        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                finalWidth = widthSize;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
            default:
                finalWidth = width - textBounds.left;
                break;
        }

        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                finalHeight = heightSize;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
            default:
                // A single line adds no spacing, and zero lines give height 0.
                if (lineCount > 1) {
                    finalHeight = currentLineHeight * lineCount
                            + (int) (lineSpacingExtra * lineSpacingMultiplier * (lineCount - 1));
                } else {
                    finalHeight = currentLineHeight * lineCount;
                }
                break;
        }
        return new int[] {
                finalWidth, finalHeight
        };
    }

    /**
     * Each entry is the layout line's text slice, including any trailing newline, so lines.length
     * always equals the layout's line count.
     */
    private void splitLines(@NonNull Layout layout) {
        lines = new String[layout.getLineCount()];
        for (int i = 0; i < layout.getLineCount(); i++) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            lines[i] = getText().subSequence(lineStart, lineEnd).toString();
        }
    }

    /**
     * Line i is drawn at x = 0 with baseline (textHeight + distance) * i - textBounds.top. With
     * top -30, bottom 8 and no spacing, the baselines are 30, 68, 106, which puts the first glyph
     * tops at y = 0.
     */
    @Override protected void onDraw(Canvas canvas) {
        // Single line height.
        final float textHeight = -textBounds.top + textBounds.bottom;
        // Line distance.
        final float distance = lineSpacingExtra * lineSpacingMultiplier;
        // Draw line by line.
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            Log.e(TAG, "LINE[" + (i + 1) + "]=" + line);
            // Draw text to Y.
            canvas.drawText(line, 0, (textHeight + distance) * i + (-textBounds.top),
                    paint);
        }
    }
}
