/*
 * Full-screen host activity for LocalPlaybackFragment playing a downloaded Live. On start it hides
 * the title bar, switches the status bar out of light mode and keeps the screen on. It also copies
 * the Live's fields from the intent into the fragment before attaching it. The back key goes to
 * the fragment's exitPlayback instead of the default handling.
 */
package com.syritra.qukeduo.biz.personal.videodownload.player.playback

import android.view.KeyEvent
import com.syritra.qukeduo.basebusiness.module.BaseActivity
import com.syritra.qukeduo.basebusiness.module.utils.StatusBarUtils
import com.syritra.qukeduo.core.viewext.keepScreenOn
import com.syritra.qukeduo.core.viewext.makeGone
import com.syritra.qukeduo.downloader.entity.Live
import unnamed.ThemeColors

class LocalPlaybackActivity : BaseActivity() {

    private val fragmentDelegate = lazy { LocalPlaybackFragment() }
    val fragment: LocalPlaybackFragment by fragmentDelegate

    override fun initStatusBar() {
        StatusBarUtils.setStatusBarColor(this, ThemeColors.getBlack())
    }

    override fun start() {
        super.start()
        initFragment()
        titleBarContainer.makeGone()
        StatusBarUtils.setLightMode(window, false)
        keepScreenOn()
    }

    private fun initFragment() {
        fragment.run {
            // If the extra is absent or not a Live, live is null and the !! on the next-but-one
            // line throws, so callers must put a Live under this key.
            live = intent.getSerializableExtra("key_player_local_live_lesson") as? Live
            lessonId = live?.liveId.toString()
            liveType = live?.type!!
            replayId = live?.localPath
            // The saved progress is narrowed to Int, and it is null when live has no progress.
            playPosition = live?.progress?.toInt()
            // Attaching comes last so the fragment already has every field above when it starts.
            addFragmentToActivity(this)
        }
    }

    /**
     * Only the key-down of back is consumed, while its key-up and every other key fall through to
     * the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean =
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            fragment.exitPlayback()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
}
