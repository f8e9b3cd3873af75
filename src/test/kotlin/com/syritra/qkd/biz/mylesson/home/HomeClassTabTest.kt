package com.syritra.qkd.biz.mylesson.home

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.syritra.beehive.initBeehiveLikeNApplication
import com.syritra.qkd.biz.mylesson.all
import com.syritra.qkd.biz.mylesson.startAppLoggedIn
import com.syritra.qkd.biz.mylesson.texts
import com.syritra.qkd.biz.mylesson.waitFor
import com.syritra.qukeduo.dialog.login.LoginSelectionDialog
import com.syritra.qukeduo.network.client.RetrofitClient
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import syritra.qukeduo.app.testing.TestServer
import syritra.qukeduo.app.testing.initNetworkLikeNApplication

@RunWith(RobolectricTestRunner::class)
class HomeClassTabTest {
    companion object {
        @JvmStatic @BeforeClass fun server() { TestServer.start() }
    }

    private lateinit var activity: AppCompatActivity

    /** As the main screen's pager shows the tab: the fragment is added, then made the visible page. */
    private fun openTab(): HomeClassFragment {
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = HomeClassFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        fragment.userVisibleHint = true
        return fragment
    }

    @Test fun theTabShowsTheDaysClassesAndTheLearningCourses() {
        startAppLoggedIn()
        val fragment = openTab()
        val list = all(fragment.view!!).filterIsInstance<RecyclerView>().first()
        waitFor("the tab's classes and courses") { texts(list).any { "英语口语公开课" in it } }
        val shown = texts(fragment.view!!)
        assertTrue(shown.toString(), "邮件写作" in shown && "来自：系统英语进阶 第3期" in shown && "正在学的课程" in shown)
    }

    @Test fun withoutASessionTheTabOffersTheLoginChooser() {
        val app = RuntimeEnvironment.getApplication()
        initNetworkLikeNApplication(app)
        initBeehiveLikeNApplication(app)
        ARouter.init(app)
        RetrofitClient.cookieJar.clear()
        openTab()
        waitFor("the login chooser") { activity.supportFragmentManager.fragments.any { it is LoginSelectionDialog } }
    }
}
