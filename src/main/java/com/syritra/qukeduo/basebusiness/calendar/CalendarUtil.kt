package com.syritra.qukeduo.basebusiness.calendar

import java.text.SimpleDateFormat
import java.util.Locale

object CalendarUtil {

    fun getTodayCalendar(): CalendarDate = of(java.util.Calendar.getInstance())

    /**
     * Reads time, written in pattern, as a day; text that does not match throws ParseException.
     */
    fun convertToCalendar(time: String, pattern: String): CalendarDate {
        val date = SimpleDateFormat(pattern, Locale.getDefault()).parse(time)!!
        return of(java.util.Calendar.getInstance().apply { this.time = date })
    }

    fun minusDays(calendar: CalendarDate, days: Int): CalendarDate = plusDays(calendar, -days)

    /**
     * Goes days ahead, then on to the Sunday that ends that week.
     */
    fun plusDaysToWeekEnd(calendar: CalendarDate, days: Int): CalendarDate {
        val later = plusDays(calendar, days)
        return plusDays(later, 7 - later.dayOfWeek)
    }

    private fun plusDays(calendar: CalendarDate, days: Int): CalendarDate =
        of(java.util.Calendar.getInstance().apply {
            clear()
            set(calendar.year, calendar.month - 1, calendar.day)
            add(java.util.Calendar.DAY_OF_MONTH, days)
        })

    private fun of(c: java.util.Calendar) = CalendarDate(
        c.get(java.util.Calendar.YEAR),
        c.get(java.util.Calendar.MONTH) + 1,
        c.get(java.util.Calendar.DAY_OF_MONTH)
    )
}
