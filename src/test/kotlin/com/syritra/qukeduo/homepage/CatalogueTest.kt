/*
 * Opens the category list through its router path and the paid-course list directly, against the
 * test server, and checks what they show and where a tap leads. Each test begins with this
 * package's startLikeNApplication, and stop undoes its scheduler hook. Answers reach the main
 * thread 50 ms late, so every check polls with idleUntil instead of reading the screen at once.
 */
package com.syritra.qukeduo.homepage

import android.app.Activity
import com.syritra.qukeduo.homepage.category.CategoryClassActivity
import com.syritra.qukeduo.homepage.payment.PaymentActivity
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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

/**
 * The catalogue lists: a category's courses and the paid courses. (Today's lives and the public
 * courses are left out: PublicItem's colours are blank in the source, and parsing them throws.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class CatalogueTest {

    /**
     * A bare activity that launches the pages, so the intents they start can be read back through
     * its shadow.
     */
    private lateinit var host: Activity

    @Before
    fun start() {
        startLikeNApplication()
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun stop() = stopLikeNApplication()

    @Test
    fun categoryRouteListsTheCategoryAndFiltersFreeCourses() {
        val page = startedActivity(host, CategoryClassActivity::class.java) {
            ARouter.getInstance().build("/homepage/pager/categoryclass").withInt("key_category_class_category_id", 1).navigation(host)
        }
        val root = page.window.decorView
        idleUntil("the category's courses", clockStepMs = 20) { root.findText("系统英语进阶 第3期", exact = false) != null }
        assertEquals("英语", page.titleBar.titleText)
        // The count before filtering is kept because the pager also holds its neighbour pages. The
        // filter therefore shows as the count going down, not as the title vanishing.
        val shown = root.countText("系统英语进阶 第3期")
        root.tapText("免费")
        idleUntil("the free filter", clockStepMs = 20) { root.countText("系统英语进阶 第3期") < shown }
        assertNotNull(root.findText("四级单词小课", exact = false))
    }

    @Test
    fun paidCoursesOpenTheirDetail() {
        val page = Robolectric.buildActivity(PaymentActivity::class.java).setup().get()
        idleUntil("the paid courses", clockStepMs = 20) { page.window.decorView.findText("数学思维启蒙", exact = false) != null }
        assertNull(page.window.decorView.findText("英语口语公开课", exact = false))
        page.window.decorView.tapText("数学思维启蒙")
        // The tap does not open the detail page here; only the started intent's term id, 401, is
        // checked.
        assertEquals("401", shadowOf(page).nextStartedActivity.getStringExtra("key_termDetail_termId"))
    }
}
