/*
 * Writes class reminders into a local calendar account that is keyed by the app's package name,
 * through the system calendar provider. addCalendarEvent gets the calendar id from
 * obtainCalendarId, which reuses the calendar that findCalendarId matches or creates one as a sync
 * adapter. It then inserts the event and a reminder row tied to the new event's id. queryEvents
 * only looks the calendar up and never creates it. The provider refuses these queries and inserts
 * unless the app holds the calendar read and write permissions.
 */
package com.syritra.qukeduo.basebusiness.customview.calendar.provider.event

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.CalendarContract
import java.util.TimeZone

/**
 * Writes class reminders into the system calendar through CalendarContract. The events go into a
 * local calendar of the app's own, which is created on first use.
 */
object CalendarProviderManager {

    /**
     * Serves as both the internal name and the display name of the created calendar.
     */
    private const val CALENDAR_NAME = "上课提醒"

    /**
     * Adds the event and its reminder. Returns false when the calendar could not be found or
     * created, or the event was not inserted.
     */
    fun addCalendarEvent(context: Context, event: CalendarEvent): Boolean {
        val calendarId = obtainCalendarId(context)
        // A result of -1 means the calendar could not be found or created, and nothing is written.
        if (calendarId < 0) return false
        val values = ContentValues().apply {
            put(CalendarContract.Events.CALENDAR_ID, calendarId)
            put(CalendarContract.Events.TITLE, event.title)
            put(CalendarContract.Events.DESCRIPTION, event.description)
            put(CalendarContract.Events.EVENT_LOCATION, event.eventLocation)
            put(CalendarContract.Events.DTSTART, event.start)
            put(CalendarContract.Events.DTEND, event.end)
            // DTSTART and DTEND are UTC milliseconds; the zone recorded is the device's default at
            // insert time.
            put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
            put(CalendarContract.Events.HAS_ALARM, 1)
            event.rRule?.let { put(CalendarContract.Events.RRULE, it) }
        }
        // If the event insert fails, no reminder is attempted.
        val eventUri = context.contentResolver.insert(CalendarContract.Events.CONTENT_URI, values) ?: return false
        val reminder = ContentValues().apply {
            // parseId reads the new event's id from the last path segment of the returned URI.
            put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(eventUri))
            put(CalendarContract.Reminders.MINUTES, event.advanceTime)
            put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
        }
        // Only the event insert decides the return value, and this insert's result is not read.
        context.contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder)
        return true
    }

    /**
     * The events of the app's calendar; null when the app has no calendar yet or the calendar
     * provider answers nothing.
     */
    fun queryEvents(context: Context): List<CalendarEvent>? {
        // findCalendarId is used rather than obtainCalendarId, so reading never creates a
        // calendar.
        val calendarId = findCalendarId(context)
        if (calendarId < 0) return null
        val projection = arrayOf(
            CalendarContract.Events.TITLE,
            CalendarContract.Events.DESCRIPTION,
            CalendarContract.Events.EVENT_LOCATION,
            CalendarContract.Events.DTSTART,
            CalendarContract.Events.DTEND,
            CalendarContract.Events.RRULE
        )
        // There is no sort order, so events come back in whatever order the provider returns them.
        val cursor = context.contentResolver.query(
            CalendarContract.Events.CONTENT_URI, projection,
            "${CalendarContract.Events.CALENDAR_ID} = ?", arrayOf(calendarId.toString()), null
        ) ?: return null
        return cursor.use {
            val events = ArrayList<CalendarEvent>()
            while (it.moveToNext()) {
                // Column indices follow the projection order; null text becomes "", and
                // advanceTime is 0 because reminder rows are not read.
                events.add(
                    CalendarEvent(
                        it.getString(0) ?: "", it.getString(1) ?: "", it.getString(2) ?: "",
                        it.getLong(3), it.getLong(4), 0, it.getString(5)
                    )
                )
            }
            events
        }
    }

    private fun findCalendarId(context: Context): Long {
        // It matches the same account name and local type that obtainCalendarId writes, so a
        // created calendar is found on later calls.
        val cursor = context.contentResolver.query(
            CalendarContract.Calendars.CONTENT_URI, arrayOf(CalendarContract.Calendars._ID),
            "${CalendarContract.Calendars.ACCOUNT_NAME} = ? AND ${CalendarContract.Calendars.ACCOUNT_TYPE} = ?",
            arrayOf(context.packageName, CalendarContract.ACCOUNT_TYPE_LOCAL), null
        ) ?: return -1
        // If several calendars match, the first row returned wins.
        return cursor.use { if (it.moveToFirst()) it.getLong(0) else -1 }
    }

    private fun obtainCalendarId(context: Context): Long {
        val existing = findCalendarId(context)
        if (existing >= 0) return existing
        val values = ContentValues().apply {
            put(CalendarContract.Calendars.NAME, CALENDAR_NAME)
            put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDAR_NAME)
            put(CalendarContract.Calendars.ACCOUNT_NAME, context.packageName)
            put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            put(CalendarContract.Calendars.OWNER_ACCOUNT, context.packageName)
            put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER)
            put(CalendarContract.Calendars.VISIBLE, 1)
            put(CalendarContract.Calendars.SYNC_EVENTS, 1)
            put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().id)
        }
        // The provider lets only a sync adapter create calendars, so the URI names the caller as
        // one for this account name and type.
        val uri: Uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, context.packageName)
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            .build()
        // A failed insert yields -1, which callers treat as no calendar.
        val created = context.contentResolver.insert(uri, values) ?: return -1
        return ContentUris.parseId(created)
    }
}
