/*
 * Supplies a fake calendar ContentProvider, registered under CalendarContract.AUTHORITY before
 * each test, and drives CalendarRemindManager and RemindOfTermView against it. The provider keeps
 * rows per first path segment, matches only "column = ?" selections by position, and counts
 * queries on events so a test can tell when the app has looked again. Before each test the user is
 * signed in, the manager's stored flags are reset, and calendar permissions are granted. Tests
 * copy tables under the provider's monitor, because the app writes from other threads.
 */
package com.syritra.qukeduo.basebusiness.customview.calendar

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CalendarContract
import android.view.View
import com.syritra.qkd.biz.mylesson.startAppLoggedIn
import com.syritra.qukeduo.basebusiness.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import syritra.qukeduo.app.testing.TestServer
import syritra.qukeduo.app.testing.idleUntil

/**
 * The device's calendar for these tests (Robolectric has none): rows kept per table, "column = ?" (or "column=?")
 * selections. The app writes from its io threads, so every call holds the provider's lock.
 */
class TestCalendarProvider : ContentProvider() {
    /**
     * Keyed by table name, such as "events" or "reminders". Tests read it directly, so they must
     * hold the provider's lock.
     */
    val tables = HashMap<String, MutableList<ContentValues>>()
    /**
     * Incremented under the lock but read by the test thread without it, hence volatile.
     */
    @Volatile var eventQueries = 0
    /**
     * One counter serves every table, so ids start at 1 and are unique across tables.
     */
    private var nextId = 1L

    /**
     * getOrPut creates an empty table on first use, so querying a table nothing was written to
     * gives an empty cursor.
     */
    private fun rows(uri: Uri) = tables.getOrPut(uri.pathSegments[0]) { mutableListOf() }

    /**
     * Pairs each "column = ?" with args by position and compares string forms. For example,
     * "event_id=? AND minutes = ?" with ["3","10"] needs event_id "3" and minutes "10". A null or
     * empty selection matches every row, and any other kind of condition is ignored.
     */
    private fun matches(row: ContentValues, selection: String?, args: Array<out String>?): Boolean =
        Regex("(\\w+) ?= ?\\?").findAll(selection ?: "").withIndex().all { (i, m) -> row.getAsString(m.groupValues[1]) == args!![i] }

    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    /**
     * Updates change nothing and report zero rows.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    @Synchronized override fun insert(uri: Uri, values: ContentValues?): Uri {
        val id = nextId++
        rows(uri).add(ContentValues(values).apply { put("_id", id) })
        return ContentUris.withAppendedId(uri, id)
    }

    @Synchronized override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        // Only events queries are counted.
        if (uri.pathSegments[0] == "events") eventQueries++
        val columns = projection ?: arrayOf("_id")
        return MatrixCursor(columns).apply {
            // A column the row lacks comes back as null.
            rows(uri).filter { matches(it, selection, args) }.forEach { row -> addRow(columns.map { row.get(it) }) }
        }
    }

    @Synchronized override fun delete(uri: Uri, selection: String?, args: Array<out String>?): Int {
        // Collected first, so removal does not change the list being filtered.
        val gone = rows(uri).filter { matches(it, selection, args) }
        rows(uri).removeAll(gone)
        return gone.size
    }
}

@RunWith(RobolectricTestRunner::class)
class CalendarRemindTest {
    companion object {
        @JvmStatic @BeforeClass fun server() { TestServer.start() }
    }

    private lateinit var calendar: TestCalendarProvider
    private lateinit var activity: Activity

    @Before fun start() {
        startAppLoggedIn()
        // The flags outlive a test: the app's preferences are opened once per class loader.
        CalendarRemindManager.setRemindPermission(false)
        CalendarRemindManager.setHasShowedDialog(false)
        CalendarRemindManager.setNoRemindNotice(false)
        // Permissions are granted here, so no test sees a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        calendar = Robolectric.setupContentProvider(TestCalendarProvider::class.java, CalendarContract.AUTHORITY)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /**
     * Copies the rows under the lock, giving the test a snapshot the io threads cannot change
     * mid-read.
     */
    private fun events() = synchronized(calendar) { calendar.tables["events"].orEmpty().toList() }

    /** The start prompt's accept button writes the user's coming live classes into the calendar. */
    @Test fun acceptingThePromptPutsTheComingLivesInTheCalendar() {
        // With the flags reset in start, the start prompt is expected to show.
        assertTrue(CalendarRemindManager.showIfNeeded(activity))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_remind_sure).performClick()
        // The event and its reminder are separate inserts, so the wait needs both tables filled.
        idleUntil("the calendar event") { events().isNotEmpty() && calendar.tables["reminders"].orEmpty().isNotEmpty() }
        val event = events().single()
        assertEquals("上课提醒", event.getAsString(CalendarContract.Events.TITLE))
        assertEquals("英语口语公开课", event.getAsString(CalendarContract.Events.DESCRIPTION))
        // The reminder is set ten minutes before the class.
        assertEquals(10, calendar.tables["reminders"]!!.single().getAsInteger(CalendarContract.Reminders.MINUTES))
    }

    /** Asking again (the term page does on each visit) adds no second copy of a class already there. */
    @Test fun classesAlreadyInTheCalendarAreNotAddedTwice() {
        // With the stored permission flag already set, the request writes events without any
        // prompt being clicked.
        CalendarRemindManager.setRemindPermission(true)
        CalendarRemindManager.requestCalendarPermission(activity)
        idleUntil("the calendar event") { events().isNotEmpty() }
        CalendarRemindManager.requestCalendarPermission(activity)
        // The wait needs the events table to have been queried; the 300 ms real sleep then gives
        // any late insert time to land before the count.
        idleUntil("the second look at the calendar") { calendar.eventQueries == 1 }
        Thread.sleep(300)
        assertEquals(1, events().size)
    }

    /** The term page's reminder button: opting out in its prompt hides the button, and the start prompt stays away. */
    @Test fun optingOutFromTheTermPageHidesTheButton() {
        // Built directly on a bare activity, without the term page around it.
        val button = RemindOfTermView(activity)
        button.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_no_remind).performClick()
        // The button hides at once on the click, with no waiting.
        assertEquals(View.GONE, button.visibility)
        // The shown flag is cleared so that only the opt-out can keep the start prompt from
        // showing.
        CalendarRemindManager.setHasShowedDialog(false)
        assertFalse(CalendarRemindManager.showIfNeeded(activity))
    }
}
