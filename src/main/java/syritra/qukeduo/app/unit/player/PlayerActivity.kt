/*
 * Hosts PlayerFragment as a full-screen player. On start it hands the fragment the term and lesson
 * extras from the intent, builds a PlayerPresenter around it, attaches it, hides the title bar and
 * keeps the screen on. The back key goes to the fragment. When the activity returns from being
 * stopped, a live lesson whose status is AttendLive is refreshed.
 */
package syritra.qukeduo.app.unit.player

import android.view.KeyEvent
import common.lib.app.ui.statusbar.StatusBar
import common.lib.app.util.keepScreenOn
import common.lib.app.util.setGone
import syritra.qukeduo.app.base.BaseActivity
import syritra.qukeduo.app.unit.termdetail.TermInfoRespond
import syritra.qukeduo.app.unit.termdetail.fragment.lessonlist.LessonType
import syritra.qukeduo.app.unit.termdetail.fragment.lessonlist.Lessons
import syritra.qukeduo.app.view.LessonStatusView
import unnamed.ColorPalette

class PlayerActivity : BaseActivity() {

    override fun initStatusBar() = StatusBar.setColor(this, ColorPalette.black)

    private val fragment by lazy {
        PlayerFragment()
    }

    private fun addFragment() {
        fragment.apply {
            // The as? casts leave termInfo and lessons null when an extra is missing or has
            // another type.
            termInfo = intent.getSerializableExtra("key_confirmOrder_termInfo") as? TermInfoRespond
            lessons = intent.getSerializableExtra("key_termDetail_lesson") as? Lessons
            // The presenter is built around the fragment before the fragment is attached, and its
            // reference is not kept here.
            PlayerPresenter(this@apply)

            addFragmentToActivity(this@apply)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            fragment.onKeyBack()
            // Returning true consumes the key, so the default back handling never runs and the
            // fragment decides what back does.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        super.onRestart()
        // When lessons is null, both safe-call comparisons are false and no refresh happens.
        if (LessonType.Live.type ==  fragment.lessons?.type){
            if (LessonStatusView.Status.AttendLive.type == fragment.lessons?.data?.status){
                fragment.refreshLive()
            }
        }
    }

    override fun start() {
        super.start()
        addFragment()
        setGone(titleBarContainer)
        StatusBar.setLightMode(this@PlayerActivity.window, false)
        keepScreenOn(this@PlayerActivity)
    }
}
