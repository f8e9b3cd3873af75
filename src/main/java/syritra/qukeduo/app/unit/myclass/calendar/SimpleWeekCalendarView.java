/*
 * A vertical layout that stacks a week pager above a week bar and drives both from one shared
 * CalendarViewDelegate, which holds the selected day, the index day, the date range, the week
 * start and the scheme map. Each constructor must create the delegate before calling init, because
 * init hands it to both children and installs an inner listener on it. When the pager reports a
 * selected week day, that listener updates the delegate's days, refreshes the pager and forwards
 * the day to the bar. The public methods change delegate state first and then ask the pager or the
 * bar to refresh.
 */
package syritra.qukeduo.app.unit.myclass.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import common.util.android.ui.display.DisplayUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleWeekCalendarView extends LinearLayout {
    public CalendarViewDelegate delegate;

    public WeekBar weekBar;

    public WeekViewPager weekViewPager;


    public SimpleWeekCalendarView(Context context) {
        super(context);
        delegate = new CalendarViewDelegate(context);
        init();
    }

    public SimpleWeekCalendarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        delegate = new CalendarViewDelegate(context, attrs);
        init();
    }

    public SimpleWeekCalendarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        delegate = new CalendarViewDelegate(context, attrs);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        weekViewPager = new WeekViewPager(getContext());
        weekViewPager.setup(delegate);
        try {
            // The bar's class comes from the delegate and is built by reflection through its
            // one-argument Context constructor; any failure is only printed and leaves weekBar
            // null.
            weekBar = (WeekBar) delegate.getWeekBarClass().getConstructor(Context.class).newInstance(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        weekBar.setup(delegate);
        weekBar.onWeekStartChange(delegate.getWeekStart());
        // Only week days are reported here, so the month callback is left empty.
        delegate.mInnerListener = new CalendarView.OnInnerDateSelectedListener() {
            @Override
            public void onMonthDateSelected(Calendar calendar, boolean isClick) {
            }

            @Override
            public void onWeekDateSelected(Calendar calendar, boolean isClick) {
                // The index day always follows the touched day, but the selected day moves only in
                // select mode 0, on a click, or when the touched day already equals the selection.
                delegate.mIndexCalendar = calendar;
                // select mode 0: the touched day always becomes the selected day
                if (delegate.getSelectMode() == 0 ||
                        isClick || delegate.mIndexCalendar.equals(delegate.mSelectedCalendar)) {
                    delegate.mSelectedCalendar = calendar;
                }
                int y = calendar.getYear();
                int m = calendar.getMonth();
                int minSelectYear = delegate.getMinYear();
                int minSelectMonth = delegate.getMinYearMonth();

                weekViewPager.updateSingleSelect();
                if (null != weekBar) {
                    // This is the negation of the condition above: in a nonzero mode, a non-click
                    // move to a different day returns here, so the bar keeps showing the current
                    // selection.
                    if (delegate.getSelectMode() != 0 && !isClick && !delegate.mIndexCalendar.equals(delegate.mSelectedCalendar)) {
                        return;
                    }
                    weekBar.onDateSelected(calendar, delegate.getWeekStart(), isClick);
                }
            }
        };
        // Initial selection: in mode 0 it is today if today lies in the range, otherwise the
        // range's first day; other modes start from an empty Calendar, and the index day starts
        // equal to it.
        if (delegate.getSelectMode() == 0) {
            Calendar defaultSelectCalendar = delegate.getCurrentDay();
            if (isInRange(defaultSelectCalendar)) {
                delegate.mSelectedCalendar = delegate.createCurrentDate();
            } else {
                delegate.mSelectedCalendar = delegate.getMinRangeCalendar();
            }
        } else {
            delegate.mSelectedCalendar = new Calendar();
        }
        delegate.mIndexCalendar = delegate.mSelectedCalendar;
        weekBar.onDateSelected(delegate.mSelectedCalendar, delegate.getWeekStart(), false);

        weekViewPager.updateSelected(delegate.createCurrentDate(), false);

        addView(weekViewPager);
        LinearLayout.LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The negative top margin pulls the bar 3dp up, so it overlaps the bottom edge of the
        // pager.
        params.topMargin = -DisplayUtil.dp2px(3.0f);
        addView(weekBar, params);
    }

    private void setWeekStart(int weekStart) {
        // accepted week starts: 1, 2 and 7
        if (weekStart == 1 ||
                weekStart == 2 ||
                weekStart == 7) {
            // Passing the week start already in use returns early and skips refreshing the bar and
            // the pager.
            if (weekStart == delegate.getWeekStart()) {
                return;
            }
            delegate.setWeekStart(weekStart);
            weekBar.onWeekStartChange(weekStart);
            weekBar.onDateSelected(delegate.mSelectedCalendar, weekStart, false);
            weekViewPager.updateWeekStart();
        }
    }

    public final void addSchemeDate(Calendar mSchemeDate) {
        if (mSchemeDate == null || !mSchemeDate.isAvailable()) {
            return;
        }
        if (delegate.mSchemeDatesMap == null) {
            delegate.mSchemeDatesMap = new HashMap<>();
        }
        // Entries are keyed by the day's toString, so adding a day that is already present
        // replaces the earlier entry instead of adding a second one.
        delegate.mSchemeDatesMap.remove(mSchemeDate.toString());
        delegate.mSchemeDatesMap.put(mSchemeDate.toString(), mSchemeDate);
        delegate.updateSelectCalendarScheme();
        weekViewPager.updateScheme();
    }

    public final void clearSchemeDate() {
        Map<String, Calendar> mSchemeDatesMap = delegate.mSchemeDatesMap;
        if (mSchemeDatesMap != null) {
            mSchemeDatesMap.clear();
            delegate.updateSelectCalendarScheme();
            weekViewPager.updateScheme();
        }
    }

    public final boolean isInRange(Calendar calendar) {
        // This returns false while the delegate is null, without calling the range check.
        return null != delegate && CalendarUtil.isCalendarInRange(calendar, delegate);
    }


    /**
     * Null or unavailable days are ignored, and so is any call made before a scheme has ever been
     * added, because the map is created lazily.
     */
    public final void removeSchemeDate(Calendar mSchemeDate) {
        if (mSchemeDate == null || !mSchemeDate.isAvailable()) {
            return;
        }
        if (delegate.mSchemeDatesMap == null) {
            return;
        }
        delegate.mSchemeDatesMap.remove(mSchemeDate.toString());
        delegate.updateSelectCalendarScheme();
        weekViewPager.updateScheme();
    }

    public Calendar getCurrentDay() {
        return delegate.getCurrentDay();
    }

    public Calendar getSelectedDay() {
        return delegate.getSelectedDay();
    }

    public int getCurrentPosition() {
        return weekViewPager.getCurrentItem();
    }

    public void scrollToCurrent(boolean smoothScroll) {
        Calendar mCurrentDate = delegate.getCurrentDay();
        // If today lies outside the range, nothing changes and the pager does not scroll.
        if (!isInRange(mCurrentDate)) {
            return;
        }
        Calendar calendar = delegate.createCurrentDate();
        // An intercept listener that claims today receives the click callback instead, and the
        // selection and pager position stay as they were.
        if (delegate.mCalendarInterceptListener != null &&
                delegate.mCalendarInterceptListener.onCalendarIntercept(calendar)) {
            delegate.mCalendarInterceptListener.onCalendarInterceptClick(calendar, false);
            return;
        }

        delegate.mSelectedCalendar = delegate.createCurrentDate();
        delegate.mIndexCalendar = delegate.mSelectedCalendar;
        delegate.updateSelectCalendarScheme();
        weekBar.onDateSelected(delegate.mSelectedCalendar, delegate.getWeekStart(), false);

        weekViewPager.scrollToCurrent(smoothScroll);

    }

    public List<Calendar> getCurrentWeekCalendars() {
        return weekViewPager.getCurrentWeekCalendars();
    }


    public void setOnCalendarSelectListener(CalendarView.OnCalendarSelectListener listener) {
        delegate.mCalendarSelectListener = listener;

        // The scheme refresh below runs only when a listener is set, the select mode is 0, and the
        // current selection lies inside the range.
        if (delegate.mCalendarSelectListener == null) {
            return;
        }

        if (delegate.getSelectMode() != 0) {
            return;
        }

        if (!isInRange(delegate.mSelectedCalendar)) {
            return;
        }
        delegate.updateSelectCalendarScheme();
    }

    public void setOnWeekChangeListener(CalendarView.OnWeekChangeListener listener) {
        delegate.mWeekChangeListener = listener;
    }

    public void setRange(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {
        // A reversed range is ignored. For example, a range from day 10 to day 9 of the same month
        // compares greater than 0, so nothing changes.
        if (CalendarUtil.compareTo(startYear, startMonth, startDay,
                endYear, endMonth, endDay) > 0) {
            return;
        }
        delegate.setRange(startYear, startMonth, startDay, endYear, endMonth, endDay);
        weekViewPager.notifyDataSetChanged();

        // A selection that falls outside the new range moves to the range's first day, and the
        // index day follows it.
        if (!isInRange(delegate.mSelectedCalendar)) {
            delegate.mSelectedCalendar = delegate.getMinRangeCalendar();
            delegate.updateSelectCalendarScheme();

            delegate.mIndexCalendar = delegate.mSelectedCalendar;
        }
        weekViewPager.updateRange();
    }

}
