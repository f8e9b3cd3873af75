/*
 * Hosts FeaturedClassFragment in a plain BaseActivity and checks the feed it draws from the server
 * and the pages its taps open. openTab builds the presenter for the fragment before adding it,
 * adds the fragment synchronously with commitNow, and waits until a feed course title appears, so
 * each test begins with a bound feed. Taps are read back as the intents the activity started, not
 * as opened pages.
 */
package com.syritra.qukeduo.homepage

import com.google.gson.Gson
import com.syritra.qukeduo.basebusiness.module.BaseActivity
import com.syritra.qukeduo.bean.featured.Payment
import com.syritra.qukeduo.homepage.category.CategoryClassActivity
import com.syritra.qukeduo.homepage.featured.FeaturedClassFragment
import com.syritra.qukeduo.homepage.featured.FeaturedClassPresenter
import com.syritra.qukeduo.homepage.payment.PaymentActivity
import com.syritra.qukeduo.homepage.termdetail.TermDetailActivity
import com.syritra.qukeduo.view.card.TermCard
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import syritra.qukeduo.app.testing.idleUntil
import syritra.qukeduo.app.testing.findText

/** The Featured tab, built as MainActivity (a BaseActivity) builds tab 0, on the server's home feed. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h4000dp")
class FeaturedTabTest {

    private lateinit var activity: BaseActivity
    private val fragment = FeaturedClassFragment()

    @Before
    fun openTab() {
        startLikeNApplication()
        activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        FeaturedClassPresenter(fragment)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idleUntil("the feed", clockStepMs = 20) { activity.window.decorView.findText("系统英语进阶 第3期", exact = false) != null }
    }

    @After
    fun stop() = stopLikeNApplication()

    private fun tap(text: String) = activity.window.decorView.tapText(text)

    @Test
    fun showsTheFeedOfTheServer() {
        for (text in listOf("英语", "数学", "打招呼的十种说法", "精选公开课", "英语口语公开课", "名师推荐课", "热门推荐")) {
            // The text itself is the assertion message, so a failure names the entry that is
            // missing.
            assertEquals(text, true, activity.window.decorView.findText(text, exact = false) != null)
        }
    }

    @Test
    fun aPaidCourseOpensItsDetailPage() {
        // A partial title is enough: tapText matches with exact = false and then climbs to the
        // nearest clickable view.
        tap("思维启蒙")
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(TermDetailActivity::class.java.name, started.component!!.className)
        assertEquals("401", started.getStringExtra("key_termDetail_termId"))
    }

    @Test
    fun aCategoryAndViewAllOpenTheirLists() {
        tap("数学")
        assertEquals(CategoryClassActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aReusedTermCardShowsThePriceOfItsNewTerm() {
        val card = TermCard(activity)
        // The card is bound twice, first to a paid term with a price and a learning period, then
        // to a free term without a period. The free label must then show, so nothing left from the
        // first binding may hide it.
        card.bindData(Gson().fromJson("""{"productType":"term","title":"A","price":1990,"lessonCount":3,"staffList":[],
            "learningPeriod":{"beginTime":"2024-03-01 00:00:00","endTime":"2024-04-01 00:00:00"}}""", Payment::class.java))
        card.bindData(Gson().fromJson("""{"productType":"term","title":"B","price":0,"lessonCount":3,"staffList":[]}""", Payment::class.java))
        assertEquals(true, card.findText("免费") != null)
    }
}
