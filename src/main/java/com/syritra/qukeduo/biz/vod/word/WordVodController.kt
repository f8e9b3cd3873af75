/*
 * Overlays the video player with an error screen and restores playback after failures. The player
 * is handed in through setPlayer, and the player then drives this class through the
 * VodViewListener callbacks. onPositionChanged records the last position, and onError hands the
 * error to handleError and reports it. handleError either fetches a new play auth through
 * VodRepository or shows the error panel. The panel's retry button and the auth request both
 * re-prepare the player and seek back to the recorded seekPosition. The requesting flag is shared
 * state that stops auth requests from overlapping.
 */
package com.syritra.qukeduo.biz.vod.word

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.aliyun.player.bean.ErrorCode
import com.aliyun.player.source.VidAuth
import com.example.vodplayer.base.VideoPlayer
import com.example.vodplayer.base.VodViewListener
import com.example.vodplayer.base.model.PlayerError
import com.syritra.qukeduo.basebusiness.report.ErrorReporter
import com.syritra.qukeduo.basebusiness.unit.utils.ProgressReporter
import com.syritra.qukeduo.biz.vod.R
import com.syritra.qukeduo.biz.vod.api.VodRepository
import com.blankj.utilcode.util.NetworkUtils
import com.syritra.qukeduo.core.viewext.toast
import com.syritra.qukeduo.log.callback.LogCallback

/**
 * description:播放器的覆盖物
 */
class WordVodController(
    context: Context,
    val videoId: String
) : FrameLayout(context), VodViewListener {
    private var player: VideoPlayer<*>? = null
    override fun attachTo(layout: FrameLayout?) {
        // A value of -1 is MATCH_PARENT, so the overlay fills the layout in both directions.
        layout?.addView(this, FrameLayout.LayoutParams(-1, -1))
    }

    override fun onLayoutAttached(layout: FrameLayout?) {
        layout?.removeView(this)
    }

    override fun showLoading() {
        hideError()
    }

    override fun hideLoading() {
    }

    private var stopped = false

    override fun showDuration() {
        playPosition = player?.getCurrentPosition() ?: 0L
        start()
    }

    override fun onPositionChanged(pos: Long) {
        seekPosition = pos
    }

    override fun hideCover() {
    }

    override fun resetView() {
        stopped = true
        pause()
    }

    override fun setHidden(flag: Boolean) {
    }

    override fun showBuffering(pos: Float, speed: Float) {
    }

    override fun onEvent(eventType: Int, data: Any?) {
    }

    override fun showPauseButton() {
        reset()
    }

    override fun showPlayButton() {
        stop()
        ProgressReporter.stopPeriodicReport()
    }

    /**
     * Pausing and stopping the periodic progress report happen even when error is null; only the
     * handling and the remote report need an error object.
     */
    override fun onError(eventType: Int, error: PlayerError?) {
        pause()
        ProgressReporter.stopPeriodicReport()
        if (error == null) {
            return
        }

        handleError(error)
        // Sends the code and message as one string such as {errorCode = 123 、errorMsg = ...},
        // using a callback that ignores the outcome.
        ErrorReporter.getInstance().report(
            "exception",
            "阿里播放器报错",
            "{errorCode = " + error.code + " 、errorMsg = " + error.msg + "}",
            object :
                LogCallback {
                override fun onSuccess() {
                    // ignore
                }
                override fun onFailure() {
                    // ignore
                }
            },
            context
        )
    }

    override fun onPrepared() {
    }

    override fun onTimeUpdate(timePos: Long) {
    }
    private fun handleError(it: PlayerError) {
        // Both expired-token codes lead to a silent auth refresh instead of an error message.
        when (it.code) {
            // 过期
            ErrorCode.ERROR_SERVER_POP_TOKEN_EXPIRED.value, ErrorCode.ERROR_SERVER_VOD_INVALIDAUTHINFO_EXPIRETIME.value -> {
                Log.i(TAG, "auth过期，重新请求")
                requestAuth()
            }
            else -> {
                // Some auth failures arrive under other codes, so a message containing
                // InvalidAuthInfo is also treated as an expired auth. A null msg skips this check
                // and falls through to the error panel.
                if (it.msg != null && it.msg.contains("InvalidAuthInfo")) {
                    Log.i(TAG, "auth过期，重新请求")
                    requestAuth()
                } else {
                    // When the device is offline, the fixed network message replaces the player's
                    // own message.
                    if (NetworkUtils.isConnected()) {
                        showError(it.msg)
                    } else {
                        showError("网络连接异常，请检查网络后重试")
                    }
                }
            }
        }
    }

    /**
     * errorView is created lazily on first use and then reused, and it is added to and removed
     * from this view's parent rather than from this view.
     */
    private var errorView: View? = null
    private var playPosition = 0L
    /**
     * This is the last position reported through onPositionChanged, and every auth refresh or
     * retry seeks back to it.
     */
    private var seekPosition = 0L
    /**
     * This flag is true while a play-auth request is in flight, and it rejects further requests
     * with a toast.
     */
    private var requesting = false

    private fun hideError() {
        // Both hide and show cast parent to FrameLayout, so this view must be attached to a
        // FrameLayout before either is called.
        if (null != errorView) {
            (parent as FrameLayout).removeView(errorView)
        }
        val contentLayout = findViewById<LinearLayout>(R.id.view_error_content)
        contentLayout.visibility = View.GONE
    }

    private fun showError(err: String?) {
        if (errorView == null) {
            errorView = View(context)
            (errorView as View).setBackgroundColor(Color.parseColor("#FF333339"))
        }
        if (errorView?.parent == null) {
            (parent as FrameLayout).addView(errorView, 1, FrameLayout.LayoutParams(-1, -1))
        }
        val contentLayout = findViewById<LinearLayout>(R.id.view_error_content)
        contentLayout.visibility = View.VISIBLE
        val tipsView = findViewById<TextView>(R.id.view_error_tips)
        // A null message shows the generic unknown-error text.
        tipsView.text = err ?: "未知错误"
        findViewById<TextView>(R.id.btn_error_retry)
            .setOnClickListener {
                // With no data source there is nothing to re-prepare, so a fresh auth is fetched.
                // Otherwise the current source is prepared again and playback seeks to the saved
                // position.
                if (player?.getDataSource() == null) {
                    requestAuth()
                } else {
                    player?.prepare(false)
                    player?.seekTo(seekPosition, 10000L)
                }
            }
    }

    private fun requestAuth() {
        if (requesting) {
            context.toast("操作过于频繁")
            return
        }
        requesting = true
        VodRepository
            .fetchPlayAuth(videoId)
            .subscribe(
                {
                    // The result is applied only if the context is an Activity that is neither
                    // finishing nor destroyed.
                    if ((context as? Activity)?.let {
                            !it.isFinishing && !it.isDestroyed
                        } == true
                    ) {
                        requesting = false
                        // A response whose data is null leaves the player unchanged.
                        it.data?.let { data ->
                            val auth = VidAuth().apply {
                                vid = data.videoId
                                playAuth = data.playAuth
                            }
                            player?.setDataSource(auth)
                            player?.prepare(false)
                            player?.seekTo(seekPosition, 10000)
                        }
                    }
                },
                {
                    requesting = false
                    context.toast(it.message ?: "请求播放凭证失败")
                }
            )
    }

    private fun start() {
    }

    private fun pause() {
    }

    private fun stop() {
    }

    private fun reset() {
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Playback restarts on reattach only when the player is already prepared.
        if (player?.isPrepared() == true) {
            start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        pause()
    }

    fun getContainer(): View {
        return this
    }

    override fun setPlayer(player: VideoPlayer<*>?) {
        // The non-null assertion throws NullPointerException if a null player is passed in.
        this.player = player!!
    }

    private val TAG = "WordVodController"

    init {
        // The inflated layout supplies view_error_content, view_error_tips and btn_error_retry,
        // which hideError and showError look up.
        inflate(context, R.layout.view_vod_error, this)
    }
}
