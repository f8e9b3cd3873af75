/*
 * Hosts a playback screen by building one PlaybackFragment from the launch intent's term info and
 * live id, then hiding the title bar, setting the status bar to dark mode and keeping the screen
 * on. The back key is passed to the fragment's exitPlayback, and the TermInfoProvider methods read
 * the same intent extras again on each call.
 */
package com.syritra.qukeduo.player.playback.playback

import android.view.KeyEvent
import com.alibaba.android.arouter.facade.annotation.Route
import com.syritra.qukeduo.basebusiness.module.BaseActivity
import com.syritra.qukeduo.basebusiness.module.utils.StatusBarUtils
import com.syritra.qukeduo.bean.termdetail.TermInfoRespond
import com.syritra.qukeduo.core.viewext.keepScreenOn
import com.syritra.qukeduo.core.viewext.makeGone
import com.syritra.qukeduo.player.playback.playbackcontent.TermInfoProvider
import unnamed.ThemeColors

@Route(path = "/playback/pager/playback")
class PlaybackActivity : BaseActivity(), TermInfoProvider {

    /**
     * Lazy, so setupFragment and onKeyDown share one instance, created on first access.
     */
    val fragment: PlaybackFragment by lazy {
        PlaybackFragment()
    }

    override fun initStatusBar() {
        StatusBarUtils.setStatusBarColor(this, ThemeColors.getWhiteSmoke())
    }

    //==============================================================================================  初始化
    override fun start() {
        super.start()
        setupFragment()
        titleBarContainer.makeGone()
        StatusBarUtils.setLightMode(window, false)
        keepScreenOn()
    }

    private fun setupFragment() {
        fragment.let {
            // The safe cast gives null, not an exception, when the extra is missing or is another
            // type.
            val respond =
                intent.getSerializableExtra(KEY_CONFIRM_ORDER_TERM_INFO) as? TermInfoRespond
            it.termInfo = respond

            val liveId = intent.getStringExtra(KEY_LiveId)
            // A missing liveId becomes an empty string, unlike getTermId, which returns null.
            it.playbackId = liveId ?: ""

            // Creates the presenter for this fragment
            PlaybackPresenter(it)
            // The presenter is built with the fragment before the fragment is added, and this
            // activity keeps no reference to it.
            addFragmentToActivity(it)
        }
    }

    //==============================================================================================  处理KeyDown
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only the key-down back press is consumed, so the default back handling is skipped and
        // the fragment decides how playback exits.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            fragment.exitPlayback()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    //==============================================================================================  常量
    private companion object {
        const val KEY_LiveId = "liveId"
        const val KEY_CONFIRM_ORDER_TERM_INFO = "key_confirmOrder_termInfo"
    }

    //==============================================================================================  接口重载
    override fun getTermId(): String? = intent.getStringExtra(KEY_LiveId)

    override fun getTermInfo(): TermInfoRespond? =
        intent.getSerializableExtra(KEY_CONFIRM_ORDER_TERM_INFO) as? TermInfoRespond
}
