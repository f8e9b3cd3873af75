/*
 * Day column of a wheel date picker, fed only through updateDays, because its own setData override
 * always throws. updateDays lists days 1 to today when the date limit is on and the limit year and
 * month are the current ones; otherwise it lists every day of the stored year and month. setYear,
 * setMonth and setDateLimit rebuild the list, and setSelectedDay moves the wheel to selectedDay -
 * 1. setDateLimit stores selectedDay but does not move the wheel.
 */
package syritra.qukeduo.app.view.DatePicker;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import widget.wheel.picker.date.contract.DayPickerCallback;

/**
 * 1.默认显示当前月所有日期
 * 2. setMonth(*) 时，需要对日期进行更新
 */
public class WheelDayPicker extends WheelPicker implements DayPickerCallback {

    /**
     * Keyed by month length, so all months of equal length, in every instance, share one list
     * object.
     */
    public static final Map<Integer, List<Integer>> DAYS_CACHE = new HashMap<Integer, List<Integer>>();

    public int selectedDay = 0;
    /*
     * 外界传过来的年月和是否限制到今天
     * */
    public int limitMonth = 0;
    /**
     * limitMonth is compared with a 1-based month in updateDays, while month below is 0-based as
     * in Calendar.
     */
    public int limitYear = 0;
    /**
     * On by default, but the limit year and month start at 0 and never match today, so full months
     * show until setDateLimit sets them.
     */
    public boolean limitToToday = true;
    public Calendar calendar = Calendar.getInstance();
    public int year = calendar.get(Calendar.YEAR);
    /**
     * 0-based; setMonth takes 1-based input.
     */
    public int month = calendar.get(Calendar.MONTH);

    public WheelDayPicker(Context context) {
        this(context, null);
    }

    public WheelDayPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read before updateDays, which moves calendar to the first of the month.
        selectedDay = calendar.get(Calendar.DATE);
        updateDays();
        updateSelectedPosition();
    }

    public void setDateLimit(int startYear, int startMonth, int selectedDay, boolean limitToToday) {
        this.selectedDay = selectedDay;
        this.limitMonth = startMonth;
        this.limitYear = startYear;
        this.limitToToday = limitToToday;
        updateDays();
    }


    public int getCurrentDay() {
        // Reads the label at the wheel position back as a number; with lists that start at 1 this
        // is position + 1.
        return Integer.valueOf(String.valueOf(getData().get(getCurrentItemPosition())));
    }

    public int getMonth() {
        return month;
    }

    public int getSelectedDay() {
        return selectedDay;
    }

    public int getYear() {
        return year;
    }

    public final void updateDays() {
        if (limitToToday) {
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
            //限制的年月就是当前年月，则只显示到今天
            if (currentYear == limitYear && currentMonth == limitMonth) {
                // The local holds today's day of month, so on the 17th the list is 1 to 17; this
                // list is built fresh and not cached.
                int year = Calendar.getInstance().get(Calendar.DATE);
                List<Integer> dayList = new ArrayList<Integer>();
                for (int i = 1; i <= year; i++) {
                    dayList.add(i);
                }
                super.setData(dayList);
                return;
            }
        }
        // Day is set to 1 first so a carried-over day 31 cannot spill into the next month when a
        // shorter month is set.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<Integer> daysOfMonth = DAYS_CACHE.get(days);
        if (daysOfMonth == null) {
            daysOfMonth = new ArrayList<Integer>();
            for (int i = 1; i <= days; i++) {
                daysOfMonth.add(i);
            }
            DAYS_CACHE.put(days, daysOfMonth);
        }
        super.setData(daysOfMonth);
    }


    public final void updateSelectedPosition() {
        // Day 1 maps to position 0; a selectedDay of 0 gives -1.
        setSelectedItemPosition(selectedDay - 1);
    }

    @Override
    public void setData(List data) {
        throw new UnsupportedOperationException("You can not invoke setData in WheelDayPicker");
    }

    public void setMonth(int month) {
        // Converts 1-based input to Calendar's 0-based field: setMonth(2) stores 1, February.
        this.month = month - 1;
        updateDays();
    }


    public void setSelectedDay(int selectedDay) {
        this.selectedDay = selectedDay;
        updateSelectedPosition();
    }

    public void setYear(int year) {
        // Rebuilding matters even when the month is unchanged, since February is 28 or 29 days
        // depending on the year.
        this.year = year;
        updateDays();
    }
}
