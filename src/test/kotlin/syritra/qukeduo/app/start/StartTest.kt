package syritra.qukeduo.app.start

import android.content.Intent
import android.view.View
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.syritra.qukeduo.basebusiness.calendar.CalendarUtil
import com.syritra.qukeduo.storage.CacheManager
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import syritra.qukeduo.app.testing.signInSeededUser
import syritra.qukeduo.app.testing.idleUntil
import syritra.qukeduo.app.testing.findText
import syritra.qukeduo.app.testing.tap
import syritra.qukeduo.app.testing.texts
import syritra.qukeduo.app.testing.startLikeNApplication
import com.syritra.qukeduo.homepage.R
import com.syritra.qukeduo.homepage.featured.distribution.ActivityDialog
import com.syritra.qukeduo.network.base.enums.PageName
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import syritra.qukeduo.app.testing.TestServer
import syritra.qukeduo.app.unit.main.MainActivity
import java.io.File

/** From the launcher through the splash to the main screen, whose three tabs show the server's data, and its start's popup. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class StartTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            TestServer.start()
        }
    }

    private val data = JsonParser.parseReader(File("stubs/server/data.json").reader()).asJsonObject

    private fun first(list: String): JsonObject = data[list].asJsonArray[0].asJsonObject

    @Test
    fun eachTabShowsItsFirstItemFromTheServer() {
        // A user who logged in on an earlier start: the session is stored.
        signInSeededUser()
        val main = StartRobot.launchToMain() as MainActivity
        val screen = main.window.decorView
        val category = first("categories")["name"].asString
        idleUntil("the Featured tab's first category, $category", clockStepMs = 100) { category in texts(screen) }

        val termId = first("users")["subscriptions"].asJsonArray[0].asJsonObject["termId"].asString
        val term = data["terms"].asJsonArray.map { it.asJsonObject }.first { it["termId"].asString == termId }["title"].asString
        main.setCurrentPage(MainActivity.TabType.MyClass.index)
        idleUntil("My Lessons' first learning course, $term", clockStepMs = 100) { texts(screen).any { term in it } }

        val name = first("users")["nickName"].asString
        main.setCurrentPage(MainActivity.TabType.Personal.index)
        idleUntil("the Personal tab's user, $name", clockStepMs = 100) { texts(screen).any { name in it } }
    }

    /** The promotion guide's link (course 201) opens right after the agreement of a first start, and not on the next start. */
    @Test
    fun theGuidesLinkOpensRightAfterTheAgreementOfTheFirstStartOnly() {
        // A first start: the preferences outlive a test of this class.
        CacheManager.putBoolean("key_agree_privacy_policy", false)
        CacheManager.putBoolean("key_promotion_guide", false)
        signInSeededUser()
        StartRobot.launchToMain()
        idleUntil("the agreement", clockStepMs = 100) { ShadowDialog.getLatestDialog()?.window?.decorView?.findText("同意") != null }
        ShadowDialog.getLatestDialog().window!!.decorView.tap("同意")
        val app = shadowOf(RuntimeEnvironment.getApplication())
        idleUntil("the guide's link", clockStepMs = 100) { app.nextStartedActivity?.getStringExtra("key_web_url")?.contains("id=201") == true }
        while (app.nextStartedActivity != null) Unit

        val next = StartRobot.launchToMain().window.decorView
        idleUntil("the main screen", clockStepMs = 100) { first("categories")["name"].asString in texts(next) }
        StartRobot.idleFor(1500) // the guide's answer
        assertTrue(generateSequence { app.nextStartedActivity }.none { it.getStringExtra("key_web_url")?.contains("id=201") == true })
    }

    @Test
    fun theServersPopupShowsOnceThePrivacyPolicyIsAgreedAndOpensItsPage() {
        startLikeNApplication() // the router must start this test's pages, not an earlier test's
        // A first start: the agreement and the popup's daily count outlive a test of this class.
        val activity = data["app"].asJsonObject["distribution"].asJsonObject["activityConfig"].asJsonObject
        CacheManager.putBoolean("key_agree_privacy_policy", false)
        CacheManager.remove("activity_id_" + activity["activityId"].asInt + "_key" + CalendarUtil.getTodayCalendar())
        val main = StartRobot.launchToMain() as MainActivity
        val policy = { main.supportFragmentManager.fragments.firstOrNull { it.view?.findText("同意") != null } }
        idleUntil("the privacy policy dialog", clockStepMs = 100) { policy() != null }
        policy()!!.requireView().tap("同意")
        // The interests dialog may open after it: the popup is the dialog of its type.
        val popup = { ShadowDialog.getShownDialogs().filterIsInstance<ActivityDialog>().lastOrNull() }
        idleUntil("the activity popup", clockStepMs = 100) { popup() != null }
        popup()!!.findViewById<View>(R.id.view_img).performClick()
        var page: Intent? = null
        idleUntil("the popup's page") { shadowOf(main.application).nextStartedActivity?.takeIf { it.getSerializableExtra("key_web_type") == PageName.Distribution }?.also { page = it } != null }
        val url = activity["activityToUrl"].asString
        assertTrue(page!!.getStringExtra("key_web_url")!!.endsWith(url))
    }
}
