package com.syritra.qukeduo.basebusiness.calendar

import java.io.Serializable

/**
 * One day of the lesson calendar. month runs 1..12 and dayOfWeek 1 (Monday) .. 7 (Sunday).
 * Equal days are equal, so a day can key a cache.
 */
data class CalendarDate(val year: Int, val month: Int, val day: Int) : Serializable {

    val dayOfWeek: Int
        get() = java.util.Calendar.getInstance().run {
            clear()
            set(year, month - 1, day)
            (get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7 + 1
        }

    /**
     * Negative, zero or positive as this day is before, the same as or after other; any day is
     * after no day.
     */
    fun compareDate(other: CalendarDate?): Int {
        if (other == null) return 1
        return compareValuesBy(this, other, { it.year }, { it.month }, { it.day })
    }

    /**
     * The day as yyyyMMdd, for example 20240503.
     */
    override fun toString(): String = String.format("%04d%02d%02d", year, month, day)
}

/**
 * The lesson pages name a calendar day Calendar as well.
 */
typealias Calendar = CalendarDate
