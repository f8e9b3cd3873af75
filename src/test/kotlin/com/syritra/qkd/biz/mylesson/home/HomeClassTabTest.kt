package com.syritra.qkd.biz.mylesson.home

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.syritra.qkd.biz.mylesson.startAppLoggedIn
import com.syritra.qukeduo.basebusiness.dialog.InstallmentDialog
import com.syritra.qukeduo.dialog.login.LoginSelectionDialog
import com.syritra.qukeduo.network.client.RetrofitClient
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
import com.syritra.qukeduo.basebusiness.calendar.CalendarUtil
import com.syritra.qukeduo.basebusiness.unit.utils.ProgressReporter
import com.syritra.qukeduo.bean.VideoRespond
import com.syritra.qukeduo.bean.termdetail.TermInfoRespond
import syritra.qukeduo.app.testing.TestServer
import syritra.qukeduo.app.testing.all
import syritra.qukeduo.app.testing.idleUntil
import syritra.qukeduo.app.testing.startLikeNApplication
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

    @Test fun theTabShowsTheDaysClassesAndTheLearningCourses() {
        startAppLoggedIn()
        val fragment = openTab()
        val list = all(fragment.view!!).filterIsInstance<RecyclerView>().first()
        idleUntil("the tab's classes and courses") { texts(list).any { "英语口语公开课" in it } }
        val shown = texts(fragment.view!!)
        assertTrue(shown.toString(), "邮件写作" in shown && "来自：系统英语进阶 第3期" in shown && "正在学的课程" in shown)
    }

    /** The tab asks the server about instalments before opening a class: 邮件写作 is in a part the user has not paid. */
    @Test fun tappingAClassOfAnUnpaidPartOffersTheInstalment() {
        startAppLoggedIn()
        val list = all(openTab().view!!).filterIsInstance<RecyclerView>().first()
        idleUntil("the day's class") { (0 until list.childCount).any { "邮件写作" in texts(list.getChildAt(it)) } }
        (0 until list.childCount).map { list.getChildAt(it) }.first { "邮件写作" in texts(it) }.performClick()
        idleUntil("the instalment offer") { activity.supportFragmentManager.fragments.any { it is InstallmentDialog } }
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

    @Test fun withoutASessionTheTabOffersTheLoginChooser() {
        startLikeNApplication()
        RetrofitClient.cookieJar.clear()
        openTab()
        idleUntil("the login chooser") { activity.supportFragmentManager.fragments.any { it is LoginSelectionDialog } }
    }
}
