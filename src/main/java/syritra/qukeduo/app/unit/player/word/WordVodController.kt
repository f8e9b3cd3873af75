/*
 * A full-size overlay that listens to the VOD player's callbacks, remembers the last reported
 * position and shows an error panel with a retry button when playback fails. onAttachVodPlayer
 * stores the player that later retry and re-auth calls use, and onCurrentPosition keeps the resume
 * point up to date. onError passes the error to dealWithError, which either fetches a fresh play
 * credential for expired-auth codes or shows the retry panel; onPrePrepare hides the panel again.
 * The panel code casts parent to FrameLayout, so it needs the view to be attached to a
 * FrameLayout.
 */
package syritra.qukeduo.app.unit.player.word

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.FrameLayout

import com.aliyun.player.bean.ErrorCode
import com.aliyun.player.source.VidAuth

import vod.player.api.base.PlayerListeners
import vod.player.api.base.VodViewListener
import vod.player.api.base.error.PlayerError

import io.reactivex.functions.Consumer

import app.logging.LogReporter
import app.common.base.ui.showToast
import app.util.NetworkUtils2
import app.learn.progress.LearnProgressReporter

import kotlinx.android.synthetic.main.view_r.view.*

import syritra.qukeduo.app.R
import syritra.qukeduo.app.unit.player.PlayerRepo

class WordVodController(context: Context, val videoId: String) : FrameLayout(context), VodViewListener {

    /**
     * Set by onAttachVodPlayer. While it is null, the retry and re-auth calls on it do nothing.
     */
    private var vodPlayer: PlayerListeners<*>? = null
    /**
     * Holds the last position from onCurrentPosition. Retry and re-auth start their seek range
     * here, so playback resumes near the failure point instead of at zero.
     */
    private var vodPgs: Long = 0L
    private val tagQkdVodController = "WordVodController"
    private var hasComplete: Boolean = false
    /**
     * Stays true while a credential request is pending, so a repeated tap or error does not start
     * a second request. Both subscriber callbacks can clear it.
     */
    private var isRequestAuthIng = false
    /**
     * Created lazily by showRetryError and added to the parent rather than to this view, so it can
     * sit below the other layers.
     */
    private var errorBg: View? = null
    private var vodDuration: Long = 0L

    init {
        inflate(context, R.layout.view_r, this)
    }

    fun getContainer(): View = this

    /**
     * The -1 values are MATCH_PARENT, so the overlay fills the parent in both directions.
     */
    override fun onAttachParent(parentView: FrameLayout?) {
        parentView?.addView(this, FrameLayout.LayoutParams(-1, -1))
    }

    override fun onAttachVodPlayer(player: PlayerListeners<*>?) {
        vodPlayer = player!!
    }

    /**
     * Restarts tracking when the view is attached again during playback, because
     * onDetachedFromWindow stopped it.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (vodPlayer?.isPlaying == true) {
            startWatchTrack()
        }
    }

    override fun onBufferPosition(position: Long) {
    }

    override fun onComplete() {
        hasComplete = true
        stopWatchTrack()
    }

    override fun onCurrentPosition(position: Long) {
        vodPgs = position
    }

    override fun onDetachParent(parentView: FrameLayout?) {
        parentView?.removeView(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopWatchTrack()
    }

    /**
     * Tracking and progress reporting stop first; then the error is handled and sent to the log
     * reporter. A null error gets neither handling nor logging.
     */
    override fun onError(code: Int, error: PlayerError?) {
        stopWatchTrack()
        LearnProgressReporter.instance.stopReporting()

        error?.let {
            dealWithError(it)

            LogReporter.getInstance().postNativeError(
                    "exception",
                    "阿里播放器报错",
                    "{errorCode = ${it.code} 、errorMsg = ${it.message}}",
                    null
            )
        }
    }

    /**
     * The two expired-auth codes (invalid auth expire time, POP token expired) trigger a
     * credential refresh with no panel. Any other code shows the retry panel, with the player's
     * message when the network is up or a connectivity hint when it is down.
     */
    private fun dealWithError(error: PlayerError) {
        if (error.code == ErrorCode.ERROR_SERVER_VOD_INVALIDAUTHINFO_EXPIRETIME.value
                || error.code == ErrorCode.ERROR_SERVER_POP_TOKEN_EXPIRED.value) {
            Log.i(tagQkdVodController, "auth过期，重新请求")
            requestAuth()
        } else {
            if (NetworkUtils2.isNetworkConnected(context)) {
                showRetryError(error.message)
            } else {
                showRetryError("网络连接异常，请检查网络后重试")
            }
        }
    }

    override fun onLoaded() {
    }

    override fun onLoading(loadingProgress: Float, netSpeed: Float) {
    }

    override fun onPaused() {
        pauseWatchTrack()
        LearnProgressReporter.instance.stopReporting()
    }

    override fun onPlaying() {
        resumeWatchTrack()
    }

    override fun onPrepared() {
        // Falls back to 0 when no player is attached.
        vodDuration = vodPlayer?.duration ?: 0
        startWatchTrack()
    }

    override fun onPrePrepare() {
        hideRetryError()
    }

    override fun onRending() {
    }

    override fun onSeekComplete() {
    }

    override fun onVideoConfigChanged(configType: Int, config: Any?) {
    }

    override fun onUiAxisChanged(isLandscape: Boolean) {
    }

    /**
     * Removes the backdrop from the parent but keeps the instance, so the next showRetryError can
     * reuse it.
     */
    private fun hideRetryError() {
        if (errorBg != null) {
            val group = parent as FrameLayout
            group.removeView(errorBg)
        }
        view_error_content.visibility = View.GONE
    }

    private fun showRetryError(message: String?) {
        if (errorBg == null) {
            errorBg = View(context)
            errorBg!!.setBackgroundColor(Color.parseColor("#FF333339"))
        }
        // Index 1 is always valid because this controller is itself a child of the parent. The
        // parent check stops the backdrop from being added twice.
        val group = parent as FrameLayout
        // 插入到父布局最底层子视图之上
        if (errorBg?.parent == null) group.addView(errorBg, 1, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))

        view_error_content.visibility = View.VISIBLE
        view_error_tips.text = message ?: "未知错误"
        // With no data source the credential is requested again. Otherwise playback restarts with
        // auto-play off and a seek range that starts at vodPgs.
        btn_error_retry.setOnClickListener {
            if (vodPlayer?.dataSource == null) {
                requestAuth()
            } else {
                vodPlayer?.setAutoPlay(false)
                vodPlayer?.start()
                vodPlayer?.setSeekRange(vodPgs, 10000L)
            }
        }
    }

    /**
     * A second call while a request is pending only shows a toast. On success the new vid and
     * playAuth become the player's source and playback restarts from vodPgs. On failure the flag
     * is cleared and the error message, or a fallback text, is shown as a toast.
     */
    private fun requestAuth() {
        if (isRequestAuthIng) {
            showToast(context, "操作过于频繁")
            return
        }
        isRequestAuthIng = true

        PlayerRepo.getWordPlayAuth(videoId)
                .subscribe(Consumer {
                    // If the context is not an Activity, or the activity is finishing or
                    // destroyed, the response is dropped before the flag is cleared.
                    val activity = context as? Activity
                    if (activity == null || activity.isFinishing || activity.isDestroyed) {
                        return@Consumer
                    }
                    isRequestAuthIng = false
                    it.data?.let { d ->
                        val vidSource = VidAuth()
                        vidSource.vid = d.videoId
                        vidSource.playAuth = d.playAuth
                        vodPlayer?.setVidAuthSource(vidSource)
                        vodPlayer?.setAutoPlay(false)
                        vodPlayer?.start()
                        vodPlayer?.setSeekRange(vodPgs, 10000L)
                    }
                }, Consumer {
                    isRequestAuthIng = false
                    showToast(context, it.message ?: "请求播放凭证失败")
                })
    }

    private fun startWatchTrack() {
    }

    private fun resumeWatchTrack() {
    }

    private fun pauseWatchTrack() {
    }

    private fun stopWatchTrack() {
    }
}
