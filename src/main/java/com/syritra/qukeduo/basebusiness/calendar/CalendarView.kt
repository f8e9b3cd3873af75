package com.syritra.qukeduo.basebusiness.calendar

/**
 * The listeners of the lesson calendar (SimpleWeekCalendarView).
 */
object CalendarView {

    interface OnCalendarSelectListener {
        fun onCalendarDayDeselected(calendar: CalendarDate?)

        /**
         * fromUser is true for a tap on a day, false when the code selected it.
         */
        fun onCalendarDayChanged(calendar: CalendarDate?, fromUser: Boolean)
    }

    interface OnWeekChangeListener {
        fun onWeekChanged(list: List<CalendarDate>?)
    }
}
