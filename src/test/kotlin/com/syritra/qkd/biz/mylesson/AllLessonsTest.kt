/*
 * Exercises the My Lessons "all" screens against the test server with the seeded user signed in.
 * AllClassActivity gets its day through the intent, and AllCourseActivity is filtered through its
 * own filter row. AllCourseUi is built alone on a bare activity to check the failed row's refresh.
 * Lists fill asynchronously, so each test waits with idleUntil for an expected child count before
 * reading the row texts.
 */
package com.syritra.qkd.biz.mylesson

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.syritra.qkd.biz.mylesson.allclass.AllClassActivity
import com.syritra.qkd.biz.mylesson.allcourse.AllCourseActivity
import com.syritra.qkd.biz.mylesson.allcourse.AllCourseUi
import com.syritra.qkd.biz.mylesson.allcourse.EmptyState
import com.syritra.qukeduo.basebusiness.calendar.CalendarUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import syritra.qukeduo.app.testing.TestServer
import syritra.qukeduo.app.testing.all
import syritra.qukeduo.app.testing.idleUntil
import syritra.qukeduo.app.testing.shows
import syritra.qukeduo.app.testing.tap
import syritra.qukeduo.app.testing.texts

@RunWith(RobolectricTestRunner::class)
class AllLessonsTest {
    companion object {
        /**
         * Started once per class; the sign-in and every screen below talk to this server.
         */
        @JvmStatic @BeforeClass fun server() { TestServer.start() }
    }

    /** As the tab's "全部课次" opens it: the selected day goes in the intent. */
    private fun openDay(daysAgo: Int) = Robolectric.buildActivity(
        AllClassActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), AllClassActivity::class.java)
            .putExtra("data", CalendarUtil.minusDays(CalendarUtil.getTodayCalendar(), daysAgo))
    ).setup().get()

    @Test fun allClassesOfADayShowsThatDaysLessons() {
        startAppLoggedIn()
        // One day ago, which the server's data makes a day with three lessons.
        val activity = openDay(1)
        val list = all(activity.window.decorView).filterIsInstance<RecyclerView>().single()
        // Reading texts before all three rows are bound would give a partial list.
        idleUntil("the day's lessons") { list.childCount == 3 }
        val shown = texts(list)
        assertTrue(shown.toString(), shown.contains("酒店入住") && shown.contains("会议用语") && shown.contains("今日课程"))
    }

    /** 酒店入住 ended yesterday and its replay is not ready: the router, told so by the live's status, says the live is over. */
    @Test fun tappingAClassAsksTheRouterWithTheLivesStatus() {
        startAppLoggedIn()
        val activity = openDay(1)
        val list = all(activity.window.decorView).filterIsInstance<RecyclerView>().single()
        idleUntil("the day's lessons") { list.childCount == 3 }
        (0 until list.childCount).map { list.getChildAt(it) }.single { "酒店入住" in texts(it) }.performClick()
        // The toast is the only sign of the router's decision, so the wait watches its text.
        idleUntil("the router's answer") { ShadowToast.getTextOfLatestToast() == "当前直播已结束" }
        // An ended live whose replay is not ready must open no screen.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test fun allCoursesListsTheLearningCoursesAndFiltersThem() {
        startAppLoggedIn()
        val activity = Robolectric.buildActivity(AllCourseActivity::class.java).setup().get()
        // The page's list is the outer one: course rows hold lists of their own.
        val list = all(activity.window.decorView).filterIsInstance<RecyclerView>().first()
        // Three rows are expected before filtering.
        idleUntil("the courses") { list.childCount == 3 }
        val shown = texts(list)
        assertTrue(shown.toString(), shown.any { "系统英语进阶 第3期" in it } && shown.any { "英语口语公开课" in it })
        // Picks the last-listed clickable view in the first row whose texts include 免费课程, meaning
        // the filter option itself.
        all(list.getChildAt(0)).last { it.hasOnClickListeners() && "免费课程" in texts(it) }.performClick()
        // The free filter leaves two rows, and none of them is the paid course.
        idleUntil("the free courses") { list.childCount == 2 }
        assertTrue(texts(list).none { "系统英语进阶" in it })
    }

    @Test fun theFailedRowsRefreshButtonReloadsTheCurrentFilter() {
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()
        val ui = AllCourseUi()
        page.setContentView(ui.createView(page))
        // -1 stays if the listener is never called, so reading 0 proves the refresh reported
        // filter 0.
        var reloaded = -1
        ui.filterListener = { reloaded = it }
        // The list holds the value 0 ahead of the failed row, and refresh is expected to report
        // that same filter.
        ui.listAdapter.setData(mutableListOf<Any>(0, EmptyState.LoadFailed))
        idleUntil("the failed row") { page.shows("刷新") }
        page.tap("刷新")
        assertEquals(0, reloaded)
    }
}
