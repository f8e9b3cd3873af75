package com.syritra.qkd.biz.mylesson.home

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.syritra.qkd.biz.mylesson.startAppLoggedIn
import com.syritra.qukeduo.basebusiness.dialog.InstallmentDialog
import com.syritra.qukeduo.dialog.login.LoginSelectionDialog
import com.syritra.qukeduo.network.client.RetrofitClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.litepal.LitePal
import android.content.Intent
import com.google.gson.Gson
import com.syritra.qkd.biz.mylesson.allclass.AllClassActivity
import com.syritra.qukeduo.basebusiness.calendar.CalendarDate
import com.syritra.qukeduo.basebusiness.calendar.CalendarUtil
import com.syritra.qukeduo.basebusiness.calendar.SimpleWeekCalendarView
import com.syritra.qukeduo.basebusiness.unit.utils.ProgressReporter
import com.syritra.qukeduo.bean.VideoRespond
import com.syritra.qukeduo.bean.termdetail.TermInfoRespond
import com.syritra.qukeduo.player.live.player.PlayerActivity
import syritra.qukeduo.app.start.StartRobot
import syritra.qukeduo.app.testing.TestServer
import syritra.qukeduo.app.testing.shows
import syritra.qukeduo.app.unit.main.MainActivity
import syritra.qukeduo.app.testing.all
import syritra.qukeduo.app.testing.idleUntil
import syritra.qukeduo.app.testing.startLikeNApplication
import syritra.qukeduo.app.testing.startedIntent
import syritra.qukeduo.app.testing.tap
import syritra.qukeduo.app.testing.texts

@RunWith(RobolectricTestRunner::class)
class HomeClassTabTest {
    companion object {
        @JvmStatic @BeforeClass fun server() { TestServer.start() }
    }

    private lateinit var screen: ActivityController<AppCompatActivity>
    private val activity get() = screen.get()

    /** As the main screen's pager shows the tab: the fragment is added, then made the visible page. */
    private fun openTab(): HomeClassFragment {
        screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val fragment = HomeClassFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        fragment.userVisibleHint = true
        return fragment
    }

    /** The tab's presenter listens on the app-wide event bus until its page is destroyed. */
    @After fun closeTab() {
        if (::screen.isInitialized) screen.pause().stop().destroy()
    }

    private val View.strip get() = all(this).filterIsInstance<SimpleWeekCalendarView>().single()

    /** The days of the shown week whose cell carries the mark (the dot under the number). */
    private fun marked(strip: SimpleWeekCalendarView) = all(strip).filterIsInstance<TextView>().drop(7).withIndex()
        .filter { it.value.compoundDrawables[3] != null }.map { strip.currentWeekCalendars[it.index] }

    /** Waits for today's classes, taps [day] on the strip unless it is null, then the class row titled [title]. */
    private fun View.tapClass(title: String, day: CalendarDate? = null) {
        val list = all(this).filterIsInstance<RecyclerView>().first()
        idleUntil("today's classes") { texts(list).any { "打招呼的十种说法" in it } }
        day?.let { strip.tap(it.day.toString()) }
        idleUntil("the day's class") { (0 until list.childCount).any { title in texts(list.getChildAt(it)) } }
        (0 until list.childCount).map { list.getChildAt(it) }.first { title in texts(it) }.performClick()
    }

    /** Today stays selected; today, tomorrow and in three days (classes still to come) carry marks where the week holds them. */
    @Test fun theTabOpensOnTodayWithTheLearningCoursesAndMarksTheDaysWithClasses() {
        startAppLoggedIn()
        val tab = openTab().view!!
        idleUntil("the tab's classes and courses") { texts(tab).any { "打招呼的十种说法" in it } }
        assertTrue(texts(tab).toString(), "来自：英语口语公开课" in texts(tab) && "正在学的课程" in texts(tab))
        val days = listOf(0, 1, 3).map { CalendarUtil.minusDays(tab.strip.currentDay, -it) }.filter { it in tab.strip.currentWeekCalendars }
        idleUntil("the marks") { marked(tab.strip) == days }
        assertEquals(tab.strip.currentDay, tab.strip.selectedDay)
    }

    /** The tab asks the server about instalments before opening a class: 会议用语 (yesterday, a live) and 邮件写作 (in three days) are in a part the user has not paid. */
    @Test fun tappingAClassOfAnUnpaidPartOffersTheInstalment() {
        startAppLoggedIn()
        val tab = openTab().view!!
        // The shown week holds one of the two days, whatever the weekday.
        val (day, title) = mapOf(-1 to "会议用语", 3 to "邮件写作").map { CalendarUtil.minusDays(tab.strip.currentDay, -it.key) to it.value }
            .first { it.first in tab.strip.currentWeekCalendars }
        tab.tapClass(title, day)
        idleUntil("the instalment offer") { activity.supportFragmentManager.fragments.any { it is InstallmentDialog } }
    }

    /** The tab sends a live's id for the instalment check; 打招呼的十种说法 is on now. */
    @Test fun tappingTodaysLiveOpensTheLiveRoom() {
        startAppLoggedIn()
        openTab().view!!.tapClass("打招呼的十种说法")
        assertEquals(PlayerActivity::class.java.name, startedIntent().component!!.className)
    }

    /** A player's report of 谈论爱好 (600 of 1320 s) reaches the server, which the day's list shows, and the tab's last-learned card. */
    @Test fun aPlayersProgressReportShowsOnTheDaysListAndAsLastLearned() {
        startAppLoggedIn()
        LitePal.initialize(RuntimeEnvironment.getApplication()) // as NApplication does: downloaded lessons keep their progress there
        val gson = Gson()
        ProgressReporter.updateLearnProgress(600, gson.fromJson("{\"termId\":\"201\",\"title\":\"系统英语进阶 第3期\"}", TermInfoRespond::class.java),
            gson.fromJson("{\"lessonId\":\"2012\",\"title\":\"谈论爱好\",\"duration\":1320}", VideoRespond::class.java))
        val day = Robolectric.buildActivity(AllClassActivity::class.java, Intent(RuntimeEnvironment.getApplication(), AllClassActivity::class.java)
            .putExtra("data", CalendarUtil.minusDays(CalendarUtil.getTodayCalendar(), 3))).setup().get()
        idleUntil("the reported progress") { "已学45%" in texts(day.window.decorView) }
        val tab = openTab()
        idleUntil("the last-learned card") { "谈论爱好" in texts(tab.view!!) }
    }

    /** A player's report of 自我介绍 while the tab is open shows on its last-learned card at once. */
    @Test fun aProgressReportWhileTheTabIsOpenShowsAsLastLearned() {
        startAppLoggedIn()
        LitePal.initialize(RuntimeEnvironment.getApplication())
        val tab = openTab().view!!
        idleUntil("today's classes") { texts(tab).any { "打招呼的十种说法" in it } }
        assertTrue("自我介绍" !in texts(tab))
        ProgressReporter.updateLearnProgress(600, Gson().fromJson("{\"termId\":\"201\",\"title\":\"系统英语进阶 第3期\"}", TermInfoRespond::class.java),
            Gson().fromJson("{\"lessonId\":\"2011\",\"title\":\"自我介绍\",\"duration\":1500}", VideoRespond::class.java))
        idleUntil("the last-learned card") { "自我介绍" in texts(tab) }
    }

    @Test fun withoutASessionTheTabOffersTheLoginChooser() {
        startLikeNApplication()
        RetrofitClient.cookieJar.clear()
        openTab()
        idleUntil("the login chooser") { activity.supportFragmentManager.fragments.any { it is LoginSelectionDialog } }
    }

    /** From the launcher, signed out: the idle main screen stops asking for My Lessons (each -100 answer re-armed it) and shows the signed-out rows. */
    @Test fun signedOutTheIdleMainScreenStopsAskingAndShowsTheSignedOutRows() {
        startLikeNApplication()
        val main = StartRobot.launchSignedOutToMyLessons()
        val server = TestServer.start()
        val asked = { listOf("learningTermsLimit", "dayLessons", "schedule").sumOf { server.requests("/subscribe/$it") } }
        val before = asked()
        StartRobot.idleFor(2000)
        assertEquals("My Lessons' requests while idle", before, asked())
        assertTrue(main.shows("登录后查看已报名课程"))
        main.setCurrentPage(MainActivity.TabType.Personal.index)
        idleUntil("Personal's sign-in row", clockStepMs = 100) { main.shows("立即登录") }
    }
}
