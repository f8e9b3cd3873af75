package com.syritra.qukeduo.homepage

import android.app.Activity
import com.syritra.qukeduo.basebusiness.router2.TermDetailRouter
import com.syritra.qukeduo.homepage.category.CategoryClassActivity
import com.syritra.qukeduo.homepage.payment.PaymentActivity
import com.syritra.qukeduo.homepage.publiclive.PublicActivity
import com.syritra.qukeduo.homepage.publiclive.entity.LiveType2
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The catalogue lists: a category's courses, today's lives and public courses, paid courses. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class CatalogueTest {

    private lateinit var host: Activity

    @Before
    fun start() {
        startLikeNApplication()
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @Test
    fun categoryRouteListsTheCategoryAndFiltersFreeCourses() {
        val page = startedActivity(host, CategoryClassActivity::class.java) {
            ARouter.getInstance().build("/homepage/pager/categoryclass").withInt("key_category_class_category_id", 1).navigation(host)
        }
        val root = page.window.decorView
        idleUntil("the category's courses") { root.findText("系统英语进阶 第3期") != null }
        assertEquals("英语", page.titleBar.titleText)
        root.findText("免费")!!.performClick()
        idleUntil("the free filter") { root.findText("系统英语进阶 第3期") == null }
        assertNotNull(root.findText("四级单词小课"))
    }

    @Test
    fun todaysLivesAndPublicCourses() {
        val today = Robolectric.buildActivity(PublicActivity::class.java,
            android.content.Intent(host, PublicActivity::class.java).putExtra("key_public_live_type", LiveType2.LiveToday)).setup().get()
        idleUntil("today's lives") { today.window.decorView.findText("打招呼的十种说法") != null }
        assertEquals("今日直播", today.titleBar.titleText)
        val public = Robolectric.buildActivity(PublicActivity::class.java,
            android.content.Intent(host, PublicActivity::class.java).putExtra("key_public_live_type", LiveType2.Public)).setup().get()
        idleUntil("the public courses") { public.window.decorView.findText("英语口语公开课") != null }
    }

    @Test
    fun paidCoursesOpenTheirDetail() {
        val page = Robolectric.buildActivity(PaymentActivity::class.java).setup().get()
        idleUntil("the paid courses") { page.window.decorView.findText("数学思维启蒙") != null }
        assertNull(page.window.decorView.findText("英语口语公开课"))
        page.window.decorView.findText("数学思维启蒙")!!.performClick()
        assertEquals("401", shadowOf(page).nextStartedActivity.getStringExtra("key_termDetail_termId"))
    }

    @Test
    fun aCourseWithoutANativePageOpensTheWebPage() {
        TermDetailRouter.navigateToTerm(host, "101", null, null, 7)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals("http://test2.h5.learning.example/term?id=101&cps=7", intent.getStringExtra("key_web_url"))
    }
}
