/*
 * Full-screen player screen that reads the term and lesson from the launching intent and hands
 * them to a PlayerFragment paired with a LivePlayerPresenter. Restart and back-key events go to
 * that fragment. The title bar is hidden, the status bar is black and non-light, and the screen
 * stays on.
 */
package com.syritra.qukeduo.player.live.player

import android.view.KeyEvent
import com.alibaba.android.arouter.facade.annotation.Route
import com.syritra.qukeduo.basebusiness.module.BaseActivity
import com.syritra.qukeduo.basebusiness.module.utils.StatusBarUtils
import com.syritra.qukeduo.bean.LessonType
import com.syritra.qukeduo.bean.Lessons
import com.syritra.qukeduo.bean.termdetail.TermInfoRespond
import com.syritra.qukeduo.core.viewext.keepScreenOn
import com.syritra.qukeduo.core.viewext.makeGone
import com.syritra.qukeduo.view.LessonStatusView
import unnamed.ThemeColors

@Route(path = "/live/pager/player")
class PlayerActivity : BaseActivity() {
    private val fragment by lazy {
        PlayerFragment()
    }

    override fun initStatusBar() {
        StatusBarUtils.setStatusBarColor(this, ThemeColors.getBlack())
    }

    override fun start() {
        super.start()
        setupFragment()
        titleBarContainer.makeGone()
        StatusBarUtils.setLightMode(window, false)
        keepScreenOn()
    }

    private fun setupFragment() {
        // The as? casts leave termInfo or lessons null when an extra is missing or of another
        // type.
        fragment.termInfo = intent.getSerializableExtra("key_confirmOrder_termInfo") as? TermInfoRespond

        fragment.lessons = intent.getSerializableExtra("key_termDetail_lesson") as? Lessons
        LivePlayerPresenter(fragment)
        addFragmentToActivity(fragment)
    }

    override fun onRestart() {
        super.onRestart()
        if (LessonType.Live.type == fragment.lessons?.type) {
            val attendLiveStatus = LessonStatusView.LessonStatus.AttendLive.type
            // Playback restarts only for a live lesson in AttendLive status while the shared
            // shouldResume flag is set; clearing the flag stops later restarts from replaying.
            if (attendLiveStatus == fragment.lessons?.data?.status && PlayerFragment.shouldResume) {
                fragment.restartPlayback()
                PlayerFragment.shouldResume = false
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back presses on key down are consumed and left to the fragment; other keys get the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && (event.action == KeyEvent.ACTION_DOWN)) {
            fragment.handleBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
