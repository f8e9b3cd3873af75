/*
 * Draws a vertical column of index labels near the right edge and turns touches on it into a
 * selected position. computeLayout fills the shared layout fields (row height, column height, top
 * offset) from the view height and label count, and both onDraw and getPositionForY call it first.
 * During a touch, onTouchEvent maps the touch y to a row, stores it in position, redraws, vibrates
 * and reports the label to the listener. onDraw highlights the row at position and, while touching
 * with the handle enabled, draws a bubble holding that label. Release or cancel clears position
 * and the bubble.
 */
package com.syritra.qukeduo.login.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.List;

public class ContactIndexView extends View {
    /**
     * Labels in display order; when null or empty nothing is drawn and touches are not consumed.
     */
    public List<String> indexes;

    public OnTouchingLetterChangedListener listener;

    public Paint paint;
    public Path path;
    /**
     * Defaults to false, so the bubble is not drawn until setHandlerEnable(true).
     */
    public boolean handlerEnable;

    public float minItemHeight;
    public float maxItemHeight;
    /**
     * Share of the view height the column tries to fill before row height is clamped.
     */
    public float indexHeightPercent = 0.6f;
    public float indexTotalHeight;
    public float indexTopOffset;
    public float itemHeight;

    //text
    public float textSize = 25;
    public int textColor = Color.parseColor("#515151");

    //手柄
    public int handlerSize = 150;
    public int handlerColor = Color.parseColor("#3d999999");
    public int handlerTextColor = Color.parseColor("#FFFFFF");
    public int handlePadding = 80;
    public RectF handleRect;
    public int selectTextColor = Color.parseColor("#3399ff");
    public boolean touching;
    /**
     * Index into indexes of the highlighted row, or -1 when none is selected.
     */
    public int position = -1;


    public ContactIndexView(Context context) {
        super(context);
        initPaints();
    }

    public ContactIndexView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ContactIndexView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Precondition: indexes is non-null and non-empty, which callers check first. Example: height
     * 1000 and textSize 25 give rows from 12.5 to 50 and a target of 600; 26 labels give 23.08 per
     * row, so the offset is 200; 5 labels give 120, clamped to 50, total 250, offset 375.
     */
    public final void computeLayout() {
        float height = getHeight();
        minItemHeight = textSize * 0.5f;
        maxItemHeight = textSize * 2f;
        indexTotalHeight = indexHeightPercent * height;
        itemHeight = indexTotalHeight / indexes.size();

        //限制itemHeight范围
        if (itemHeight < minItemHeight) {
            itemHeight = minItemHeight;
            indexTotalHeight = itemHeight * indexes.size();
        } else if (itemHeight > maxItemHeight) {
            itemHeight = maxItemHeight;
            indexTotalHeight = itemHeight * indexes.size();
        }
        // Centers the column vertically, whichever of the three branches applied.
        indexTopOffset = (height - indexTotalHeight) / 2f;
    }


    public final void initPaints() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setTextAlign(Paint.Align.CENTER);

        path = new Path();
        handleRect = new RectF();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        if (indexes == null || indexes.size() == 0) {
            return;
        }

        computeLayout();
        int width = getWidth();
        for (int i = 0; i < indexes.size(); i++) {
            paint.setTextSize(textSize);
            // Horizontal center of each label, since text is center-aligned; onTouchEvent repeats
            // this formula for its hit test, so the two must change together.
            float x = width - textSize * 1.2f - getPaddingRight();
            float y = indexTopOffset + i * itemHeight;
            float y2 = indexTopOffset + itemHeight * (i + 1);
            // Baseline that centers the label between the row's top y and bottom y2.
            float textY = centerTextY(paint, y, y2);
            if (i == position) {
                //手柄
                if (touching && handlerEnable) {
                    // The bubble's point sits handlePadding pixels left of the label and half a
                    // text size above the baseline, near the label's middle.
                    float circleX = x - handlePadding;
                    float circleY = textY - textSize / 2f;
                    drawHandle(canvas, circleX, circleY);
                }
                //选中项
                paint.setColor(selectTextColor);
                paint.setTextSize(textSize);
                canvas.drawText(indexes.get(i), x, textY, paint); //居中

            } else {
                paint.setColor(textColor);
                paint.setTextSize(textSize);
                canvas.drawText(indexes.get(i), x, textY, paint);
            }
        }
    }


    /**
     * 在选中字母左侧绘制手柄气泡及其文字。
     *
     * @param canvas
     * @param circleX
     * @param circleY
     */
    public final void drawHandle(Canvas canvas, float circleX, float circleY) {
        // The circle's bounding square is handlerSize wide and ends circleOffsetX left of the
        // point (about 43 for size 150). arcTo with forceMoveTo false joins the start point to the
        // arc's 45° start, and the 270° sweep ends at 315°, so the filled path is a circle with a
        // tip pointing at the label.
        float circleOffsetX = handlerSize * 0.286f;  //圆 x坐标偏移量
        // Clears the previous frame's outline so shapes don't pile up across draws.
        path.rewind();
        path.moveTo(circleX, circleY);
        // All four bounds are overwritten here on every draw, so a rectangle set through
        // setHandlerRect only supplies the object.
        RectF handleRectF = handleRect;
        handleRectF.left = circleX - circleOffsetX - handlerSize;
        handleRectF.top = circleY - handlerSize / 2f;
        handleRectF.right = circleX - circleOffsetX;
        handleRectF.bottom = circleY + handlerSize / 2f;
        path.arcTo(handleRectF, 45, 270, false);

        paint.setColor(handlerColor);
        canvas.drawPath(path, paint);

        //绘画手柄文字
        String handlerText = indexes.get(position);
        paint.setColor(handlerTextColor);
        // Integer division: size 150 starts the text at 75.
        paint.setTextSize(handlerSize / 2);
        float maxWidth = handlerSize * 4 / 5f;
        float textWidth = paint.measureText(handlerText);
        // Scales text down to fit 4/5 of the bubble: a 150 px label against a 120 px limit drops
        // size 75 to 60.
        if (textWidth > maxWidth) {
            paint.setTextSize(paint.getTextSize() * maxWidth / textWidth);
        }
        float x = handleRect.centerX();
        float y = centerTextY(paint, handleRect.top, handleRect.bottom);
        canvas.drawText(handlerText, x, y, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch pass to views underneath when there is nothing to pick.
        if (indexes == null || indexes.size() == 0) {
            return false;
        }
        int lastPosition = position;
        // Computed for every action; it is -1 above or below the column.
        int newPosition = getPositionForY(event.getY());

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                int width = getWidth();
                float x = width - textSize * 1.2f - getPaddingRight();

                //越过区域 不进行处理
                if (Math.abs(event.getX() - x) <= textSize * 3) {
                    if (newPosition >= 0) {
                        // position变化
                        if (lastPosition != newPosition) {
                            if (newPosition >= 0 && newPosition < indexes.size()) {
                                position = newPosition;
                                invalidate();
                                vibrate2(10L);
                                if (listener != null) {
                                    listener.onTouchingLetterChanged(indexes.get(position));
                                }
                            }
                        }

                        //子view 不回进行处理
                        return true;
                    }
                }


                break;
            case MotionEvent.ACTION_MOVE:
                // position变化
                if (lastPosition != newPosition) {
                    if (newPosition >= 0 && newPosition < indexes.size()) {
                        position = newPosition;
                        invalidate();
                        vibrate2(10L);
                        if (listener != null) {
                            listener.onTouchingLetterChanged(indexes.get(position));
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing position removes the highlight and bubble on the redraw.
                touching = false;
                position = -1;
                invalidate();
                return true;
            default:
                return true;
        }
        return false;
    }

    // change y pos to position
    public final int getPositionForY(float y) {
        // Example: offset 200, total 600, 26 labels, y 500 gives 300 / 600 * 26 = 13. y exactly at
        // the bottom edge gives 26, one past the end, which callers reject with their size check.
        computeLayout();
        // 不在范围内
        if (y < indexTopOffset || y > indexTopOffset + indexTotalHeight) {
            return -1;
        }
        float offsetY = y - indexTopOffset;

        return ((int) (offsetY / indexTotalHeight * indexes.size()));
    }


    /**
     * 居中y
     *
     * @param y  起点
     * @param y2 终点
     * @return
     */
    public final float centerTextY(Paint paint, float y, float y2) {
        // top is negative and bottom positive, so center is the shift from the row middle down to
        // the baseline: top -30 and bottom 8 give 38 / 2 - 8 = 11.
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float center = (Math.abs(fontMetrics.bottom) + Math.abs(fontMetrics.top)) / 2f
                - Math.abs(fontMetrics.bottom);
        float textY = (y + y2) / 2f + center;
        return textY;
    }


    public final void vibrate2(long milliseconds) {
        // Vibrator.vibrate requires the VIBRATE permission in the manifest.
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }

    public void setHandlerEnable(boolean handlerEnable) {
        // No invalidate here; the change shows on the next redraw or touch.
        this.handlerEnable = handlerEnable;
    }

    public void setHandlerRect(RectF handlerRect) {
        this.handleRect = handlerRect;
        invalidate();
    }

    public void setHandlePadding(int handPadding) {
        this.handlePadding = handPadding;
        invalidate();
    }

    public void setIndexHeightPercent(float heightPercent) {
        this.indexHeightPercent = heightPercent;
        invalidate();
    }

    public void setHandlerSize(int handlerSize) {
        this.handlerSize = handlerSize;
        invalidate();
    }

    public void setHandlerColor(int handlerColor) {
        this.handlerColor = handlerColor;
        invalidate();
    }

    public void setHandlerTextColor(int handlerTextColor) {
        this.handlerTextColor = handlerTextColor;
        invalidate();
    }

    public void setSelectTextColor(int selectTextColor) {
        this.selectTextColor = selectTextColor;
        invalidate();
    }


    public void setIndexWithNoNotify(String index) {
        if (index == null) {
            return;
        }
        // indexOf gives -1 for an unknown label, which the range check in setPositionNoNotify
        // ignores.
        int position = indexes.indexOf(index);
        setPositionNoNotify(position);
    }

    public void setPositionNoNotify(int position) {
        // Changes the highlight without vibrating or calling the listener, so outside code can
        // sync the index without feedback loops.
        if (position == this.position) {
            return;
        }
        // Out-of-range values, -1 included, leave the current selection unchanged, so this cannot
        // clear it.
        if (position >= 0 && position < indexes.size()) {
            this.position = position;
            invalidate();
        }
    }

    public void setIndexs(List<String> indexes) {
        // The list is kept by reference, and position is not reset, so a shorter list can leave
        // position past its end.
        this.indexes = indexes;
        invalidate();
    }


    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        invalidate();
    }

    /**
     * 设置事件监听
     *
     * @param onTouchingLetterChangedListener
     */
    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        // May be null; it is called only from touch changes, never from the NoNotify setters.
        this.listener = onTouchingLetterChangedListener;
    }

    /**
     * 接口
     */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

}
