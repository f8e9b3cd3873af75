package com.syritra.qukeduo.basebusiness.customview.calendar.provider.event

/**
 * One event of the system calendar. start and end are milliseconds; advanceTime is how many
 * minutes before start the reminder goes off; rRule is a recurrence rule, or null for a single
 * event.
 */
class CalendarEvent(
    val title: String,
    val description: String,
    val eventLocation: String,
    val start: Long,
    val end: Long,
    val advanceTime: Int,
    val rRule: String?
) {
    override fun toString(): String = "CalendarEvent(title=$title, start=$start, end=$end, advanceTime=$advanceTime)"
}
