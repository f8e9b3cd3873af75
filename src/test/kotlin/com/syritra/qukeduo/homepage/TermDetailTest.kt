/*
 * Opens course detail pages through TermDetailRouter from a bare host activity, with the seeded
 * user signed in. The tests follow a learner's taps: enrolling, joining a class group, choosing a
 * class, paying an instalment and opening a lesson of a course not bought. open waits for both the
 * lesson list's course info and an expected text before a test acts, and pay waits for the pay
 * bar's label before tapping it. A checkout launch is checked only through the intent the page
 * starts and its page key extra.
 */
package com.syritra.qukeduo.homepage

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.os.Environment
import android.view.View
import com.syritra.library.starpay.StarPay
import com.syritra.qukeduo.basebusiness.dialog.InstallmentDialog
import com.syritra.qukeduo.basebusiness.joinwxgroup.GroupQrDialog
import com.syritra.qukeduo.basebusiness.router2.TermDetailRouter
import com.syritra.qukeduo.homepage.pay.StarPayH5Activity
import com.syritra.qukeduo.homepage.termdetail.TermDetailActivity
import com.syritra.qukeduo.homepage.termdetail.fragment.lessonlist.LessonListFragment
import com.syritra.qukeduo.homepage.view.dialog.NotFollowDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import syritra.qukeduo.app.testing.all
import syritra.qukeduo.app.testing.idleUntil
import syritra.qukeduo.app.testing.findText
import syritra.qukeduo.app.testing.signInSeededUser
import java.io.File

/** Course detail opened through TermDetailRouter, with the seeded user 10001 signed in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class TermDetailTest {

    private lateinit var host: Activity

    @Before
    fun start() {
        startLikeNApplication()
        signInSeededUser()
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
        Thread.sleep(1100) // PayLauncher lets one tap through per second
    }

    @After
    fun stop() = stopLikeNApplication()

    /**
     * Starts the page as the router does, with page type native and cps 3, and returns only once
     * the page is ready.
     */
    private fun open(termId: String, shown: String): TermDetailActivity {
        val page = startedActivity(host, TermDetailActivity::class.java) { TermDetailRouter.navigateToTerm(host, termId, "native", null, 3) }
        // The lesson list is drawn again once the course info is in; wait for that drawing.
        val lessons = { page.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<LessonListFragment>().firstOrNull() }
        // Both conditions are needed: the expected text may show before termInfo arrives, and the
        // list is drawn again after it does.
        idleUntil(shown, clockStepMs = 20) { lessons()?.termInfo != null && page.window.decorView.findText(shown, exact = false) != null }
        return page
    }

    /** The pay bar is bound by the page's own course-info answer, which may come after the lesson list's. */
    private fun pay(page: Activity, label: String) {
        idleUntil(label, clockStepMs = 20) { page.window.decorView.findText(label, exact = false) != null }
        page.window.decorView.tapText(label)
    }

    @Test
    fun showsTheCourseAndItsLessons() {
        val page = open("202", "开学第一课")
        assertNotNull(page.window.decorView.findText("¥218.00", exact = false))
        assertEquals("课程详情", page.titleBar.titleText)
    }

    @Test
    fun subscribingToAFreeCourseOffersItsWeChatGroupWhoseQrIsSaved() {
        val page = open("102", "Day 1 学习类词汇")
        pay(page, "立即报名")
        idleUntil("the group dialog", clockStepMs = 20) { ShadowDialog.getLatestDialog() is GroupQrDialog }
        val group = (ShadowDialog.getLatestDialog() as GroupQrDialog).window!!.decorView
        assertNotNull(group.findText("单词打卡群", exact = false))
        // Granted just before the save tap, since saving writes to external storage.
        shadowOf(page.application).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        group.tapText("保存二维码")
        val images = File(Environment.getExternalStorageDirectory(), page.packageName + "/images")
        // The save counts as done once the images folder holds a file with content; an empty file
        // does not pass.
        idleUntil("the saved QR", clockStepMs = 20) { images.listFiles()?.any { it.length() > 0 } == true }
    }

    @Test
    fun aSubscribedCourseShowsAllOfItsClassGroupCardWhoseWeChatNameIsCopied() {
        val page = open("201", "第二单元 职场沟通")
        idleUntil("the join-group entry", clockStepMs = 20) { page.window.decorView.findText("加入班级群")?.isShown == true }
        page.window.decorView.tapText("加入班级群")
        idleUntil("the group dialog", clockStepMs = 20) { ShadowDialog.getLatestDialog() is GroupQrDialog }
        val group = (ShadowDialog.getLatestDialog() as GroupQrDialog).window!!.decorView
        // The card is taken as the parent of the copy button's text, and every view inside it must
        // have been laid out with a width.
        val card = group.findText("复制微信号")!!.parent as View
        val narrow = all(card).filter { it.width == 0 }
        assertTrue("card views without width: $narrow", narrow.isEmpty())
        group.tapText("复制微信号")
        val clipboard = page.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("进阶3期班级群", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun buyingACourseWithSeveralClassesAsksWhichClass() {
        val page = open("202", "开学第一课")
        pay(page, "立即购买")
        // Course 202 has several classes, so buying first opens a picker listing them; the
        // checkout starts only after a class is picked and confirmed.
        idleUntil("the class picker", clockStepMs = 20) { ShadowDialog.getLatestDialog()?.window?.decorView?.findText("系统英语进阶 第4期", exact = false) != null }
        val picker = ShadowDialog.getLatestDialog()
        picker.window!!.decorView.tapText("系统英语进阶 第4期")
        picker.window!!.decorView.tapText("立即报名")
        val checkout = shadowOf(page).nextStartedActivity
        assertEquals(StarPayH5Activity::class.java.name, checkout.component!!.className)
        assertEquals("pk-202", checkout.getStringExtra("star_pay_page_key"))
    }

    @Test
    fun aLockedLessonOffersTheNextInstalment() {
        val page = open("201", "第二单元 职场沟通")
        page.window.decorView.tapText("第二单元 职场沟通")
        idleUntil("the second unit's lessons", clockStepMs = 20) { page.window.decorView.findText("邮件写作", exact = false) != null }
        page.window.decorView.tapText("邮件写作")
        // The instalment dialog sits among the page's own fragments, while the not-followed dialog
        // below is looked for one level deeper.
        idleUntil("the instalment dialog", clockStepMs = 20) { page.supportFragmentManager.fragments.any { it is InstallmentDialog } }
        val dialog = page.supportFragmentManager.fragments.filterIsInstance<InstallmentDialog>().first()
        assertNotNull(dialog.view!!.findText("¥99.00", exact = false))
        // buyAction is called directly instead of through a tap on the dialog.
        dialog.buyAction()
        val checkout = shadowOf(page).nextStartedActivity
        assertEquals("pk-201-inst", checkout.getStringExtra("star_pay_page_key"))
    }

    @Test
    fun aLessonOfACourseNotTakenAsksToBuyIt() {
        val page = open("401", "认识数字")
        page.window.decorView.tapText("认识数字")
        val dialogs = { page.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<NotFollowDialog>() }
        idleUntil("the not-followed dialog", clockStepMs = 20) { dialogs().isNotEmpty() }
        val dialog = dialogs().first()
        assertTrue(dialog.view!!.findText("购买后才能观看课程哦", exact = false) != null)
    }
}
