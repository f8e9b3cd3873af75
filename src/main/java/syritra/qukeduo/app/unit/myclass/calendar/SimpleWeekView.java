/*
 * Paints one cell of a week row for each day that the base WeekView hands it: a highlight drawable
 * behind the selected day, the day number or a month label, and a small dot under days that carry
 * a scheme. Paints and dp-based sizes are set up once in the constructor from the screen density.
 */
package syritra.qukeduo.app.unit.myclass.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import common.util.android.ui.display.DisplayUtil;

import syritra.qukeduo.app.R;

public class SimpleWeekView extends WeekView {
    public Paint mTextPaint = new Paint();
    public Paint mSchemeBasicPaint = new Paint();
    public float mRadio;
    public float mSchemeBaseLine;
    public float dotRadius;
    public RectF dotRect = new RectF();
    public float dotPadding;

    // 选中背景图与日期竖直方向的距离 正：向下偏移；负：向上偏移
    public int selectBGVerticalOffset = DisplayUtil.dp2px(7.0f);

    public SimpleWeekView(Context context) {
        super(context);

        mTextPaint.setTextSize(dipToPx(context, 8));
        mTextPaint.setColor(0xffffffff);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setFakeBoldText(true);

        mSchemeBasicPaint.setAntiAlias(true);
        mSchemeBasicPaint.setStyle(Paint.Style.FILL);
        mSchemeBasicPaint.setTextAlign(Paint.Align.CENTER);
        mSchemeBasicPaint.setColor(0xffed5353);
        mSchemeBasicPaint.setFakeBoldText(true);

        mRadio = dipToPx(getContext(), 7);
        Paint.FontMetrics metrics = mSchemeBasicPaint.getFontMetrics();
        // The baseline is the radius minus the descent, plus half the full font height, plus 1dp.
        mSchemeBaseLine = mRadio - metrics.descent + (metrics.bottom - metrics.top) / 2 + dipToPx(getContext(), 1);

        dotRadius = dipToPx(getContext(), 2.5f);
        dotPadding = dipToPx(getContext(), 8);
    }

    @Override
    public void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        // This only recolours mSchemeBasicPaint. The scheme dot is drawn in onDrawText with
        // mSchemePaint instead.
        mSchemeBasicPaint.setColor(calendar.getSchemeColor());
    }

    @Override
    public boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        mSelectedPaint.setStyle(Paint.Style.FILL);
        // The drawable is loaded on each call. Its bounds span the full cell, shifted down by
        // selectBGVerticalOffset, so with 7dp the highlight's top sits 7dp below the cell's top.
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.shape_solid_color_highlight_8dp_circle);
        drawable.setBounds(x, selectBGVerticalOffset, x + mItemWidth, mItemHeight + selectBGVerticalOffset);
        drawable.draw(canvas);
        return true;
    }

    @Override
    public void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {

        float cx = x + mItemWidth / 2;
        // The first day of a month shows the month number followed by 月, so day 1 of month 3 reads
        // "3月". Every other day shows its plain number.
        String text = calendar.getDay() == 1 ? calendar.getMonth()+"月" : String.valueOf(calendar.getDay());
        if (isSelected) {
            canvas.drawText(text, cx, mTextBaseLine, mSelectTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(text), cx, mTextBaseLine, calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);

            // dot below the day number marks a day with a scheme
            dotRect.left = cx - dotRadius;
            // The dot starts dotPadding (8dp) below the text baseline and is 2 * dotRadius (5dp)
            // tall. It is centred horizontally on cx.
            dotRect.top = mTextBaseLine + dotPadding;
            dotRect.right = cx + dotRadius;
            dotRect.bottom = mTextBaseLine + dotPadding + (2 * dotRadius);
            canvas.drawOval(dotRect, mSchemePaint);

        } else {
            // For an unselected day without a scheme, today's paint takes priority. After that,
            // the paint depends on whether the day is in the current month.
            canvas.drawText(String.valueOf(text), cx, mTextBaseLine, calendar.isCurrentDay() ? mCurDayTextPaint :
                    calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }

    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 2.5dip at density 3
        // gives 7.5 + 0.5 = 8.0, which becomes 8 px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
