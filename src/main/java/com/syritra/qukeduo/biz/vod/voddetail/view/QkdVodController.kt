/*
 * An overlay view that the video player drives through VodViewListener callbacks. It tracks
 * playback position and duration, keeps the chosen definition and speed across reloads, and runs
 * watch-time tracking and periodic learning-progress reports. setPlayer must be called first.
 * After that, showDuration applies the pending definition and speed, while onPositionChanged feeds
 * the position that progressProvider, lookPercent and every reload's seek read. Errors go through
 * handlePlayerError, which either fetches a fresh play auth and reloads at the saved position or
 * shows an error backdrop with a retry button. When playback ends, resetView flushes progress and
 * opens either a buy dialog or the next-lesson dialog.
 */
package com.syritra.qukeduo.biz.vod.voddetail.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.aliyun.player.bean.ErrorCode
import com.aliyun.player.nativeclass.TrackInfo
import com.aliyun.player.source.VidAuth
import com.example.vodplayer.base.VideoPlayer
import com.example.vodplayer.base.VodViewListener
import com.example.vodplayer.base.model.PlayerError
import com.syritra.beehive.Beehive
import com.syritra.qukeduo.basebusiness.h.LessonApi
import com.syritra.qukeduo.basebusiness.autonextlesson.NextLessonHelper
import com.syritra.qukeduo.basebusiness.autonextlesson.NextLessonSetting
import com.syritra.qukeduo.basebusiness.report.ErrorReporter
import com.syritra.qukeduo.basebusiness.unit.utils.LessonUtils
import com.syritra.qukeduo.basebusiness.module.utils.ValueProvider
import com.syritra.qukeduo.basebusiness.unit.utils.ProgressReporter
import com.syritra.qukeduo.bean.LessonType
import com.syritra.qukeduo.bean.VideoRespond
import com.syritra.qukeduo.bean.termdetail.TermInfoRespond
import com.syritra.qukeduo.biz.vod.R
import com.syritra.qukeduo.biz.vod.voddetail.dialog.BuyDialog
import com.syritra.qukeduo.buriedpoint.BuriedPoint
import com.blankj.utilcode.util.NetworkUtils
import com.syritra.qukeduo.core.viewext.toast
import com.syritra.qukeduo.log.callback.LogCallback
import com.syritra.qukeduo.storage.CacheManager

/**
 * The context must be an Activity, because resetView and the play-end dialog cast it to one.
 */
class QkdVodController(context: Context, val termInfo: TermInfoRespond, val videoRespond: VideoRespond) :
    FrameLayout(context), VodViewListener {

    /**
     * Cache key for the last definition the player switched to; onEvent writes it and init reads
     * it back.
     */
    private val qualityKey = "keyOfLocalQuality"

    private val tag = "tagQkdVodController"

    val container: View
        get() = this

    /**
     * 播放器倍速
     */
    var vodSpeed = 1.0f

    private var position: Long = 0

    private var duration: Long = 0

    /**
     * Definition that the next showDuration applies. It is loaded from cache at startup and set
     * again to currentDefinition before each reload, so a reload keeps the user's quality.
     */
    private var targetDefinition: String = ""

    /**
     * 当前清晰度
     */
    private var currentDefinition = ""

    private var player: VideoPlayer<*>? = null

    /**
     * 谨防频繁请求 playAuth
     */
    private var authPending = false

    private var completed = false

    /**
     * Fraction of the video watched. For example, position 30000 with duration 120000 gives 0.25.
     */
    val lookPercent: Float
        get() {
            // Before showDuration has run, or when the player reports no duration, this returns 0
            // instead of dividing by zero.
            if (duration <= 0) {
                return 0F
            }
            return position.toFloat() / duration
        }

    private var errorView: View? = null

    init {
        // Inflates the error layout as a child; it stays hidden until showErrorView.
        inflate(context, R.layout.view_vod_error, this)
        // Falls back to "SD" when no definition has been saved yet.
        targetDefinition = CacheManager.getString(qualityKey, "SD")
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // When the view is re-attached after the player was prepared, this restarts the tracking
        // and periodic reporting that onDetachedFromWindow stopped.
        if (player?.isPrepared == true) {
            reportWatchStart()
            ProgressReporter.startPeriodicReport(termInfo, videoRespond, progressProvider)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Log.i(tag, "onDetachedFromWindow pgs = ${progressProvider.get()}")
        // Sends the current second count before periodic reporting stops, so the last stretch of
        // viewing is not lost.
        ProgressReporter.updateLearnProgress(progressProvider.get(), termInfo, videoRespond)
        reportWatchStop()
        ProgressReporter.stopPeriodicReport()
    }

    override fun setPlayer(player: VideoPlayer<*>?) {
        // A null player throws here, so callers must pass a real one.
        this.player = player!!
    }

    override fun attachTo(layout: FrameLayout?) {
        // Covers the whole host layout so the error content and any backdrop fill the player area.
        layout?.addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    override fun onLayoutAttached(layout: FrameLayout?) {
        layout?.removeView(this)
    }

    override fun showBuffering(vodSpeed: Float, position: Float) {
    }

    override fun onTimeUpdate(percent: Long) {
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun onPrepared() {
        // A successful prepare removes any error overlay left by an earlier failure.
        hideErrorView()
    }

    override fun hideCover() {
    }

    override fun setHidden(isFullScreen: Boolean) {
    }

    override fun showDuration() {
        // Falls back to 0 without a player, which makes lookPercent return 0.
        duration = player?.duration ?: 0L
        reportWatchStart()
        Log.i(tag, "自动切换清晰度 $targetDefinition")
        // Looks up the pending definition among the tracks read with option 1 and passes the
        // resulting index to option 2.
        val trackIndex = LessonUtils.findVodTrackIndex(targetDefinition, player?.getOption(1) as? List<TrackInfo>)
        player?.setOption(2, trackIndex)
        // Clears the pending definition once it is applied; reloads set it again.
        targetDefinition = ""
        // Reapplies the remembered speed because prepare starts the player again.
        player?.setSpeed(vodSpeed)
    }

    override fun onPositionChanged(position: Long) {
        this.position = position
    }

    override fun resetView() {
        // Stops reporting and flushes final progress before showing any dialog.
        completed = true
        reportWatchStop()
        ProgressReporter.stopPeriodicReport()
        ProgressReporter.updateLearnProgress(progressProvider.get(), termInfo, videoRespond)
        // Lessons where isXiaoke() is true get a buy dialog; all other lessons get the next-lesson
        // dialog.
        if (videoRespond.isXiaoke()) {
            //小课
            BuyDialog(context, videoRespond.buyPage, videoRespond.lessonId ?: "").show()
        } else {
            NextLessonHelper.getHelper(context as Activity).showPlayEndDialog(object : NextLessonSetting {

                override val lessonId: String
                    get() = videoRespond.lessonId ?: ""

                override val termId: String
                    get() = termInfo.termId

                override val height: Int
                    get() = this@QkdVodController.height

                override val startProgress: Float
                    get() = vodSpeed

                override fun onResult(type: Int) {
                    // Results 0 and 1 leave the user on the page; any other result closes the
                    // activity.
                    when (type) {
                        1, 0 -> {
                            //什么都不干
                        }
                        else -> {
                            (context as Activity).finish()
                        }
                    }
                }

                override fun onReplay(dialog: Dialog) {
                    // Replay goes through the same path as the error retry button, seeking to the
                    // saved position.
                    resumeOrLoad()
                }
            })
        }
    }

    override fun showPauseButton() {
        // Showing the pause button means playback is running, so the timed event and periodic
        // reports resume here and are paused again in showPlayButton.
        subscribeWatch()
        ProgressReporter.startPeriodicReport(termInfo, videoRespond, progressProvider)
    }

    override fun showPlayButton() {
        unsubscribeWatch()
        ProgressReporter.stopPeriodicReport()
    }

    override fun onError(what: Int, error: PlayerError?) {
        // Tracking stops even when error is null, before the early return.
        reportWatchStop()
        ProgressReporter.stopPeriodicReport()
        error ?: return
        handlePlayerError(error)
        // Sends the player's code and message to the error reporter; ErrorLogCallback ignores the
        // outcome.
        ErrorReporter.getInstance().report("exception", "阿里播放器报错", "{errorCode = ${error.code} 、errorMsg = ${error.msg}}",
            ErrorLogCallback(), context) //app出错埋点
    }

    override fun onEvent(what: Int, data: Any?) {
        data ?: return
        // Event 3 carries the new speed as a Float. Event 2 carries the selected TrackInfo; a
        // non-TrackInfo payload stores an empty definition.
        when (what) {
            3 -> {
                vodSpeed = data as Float
            }
            2 -> {
                val trackInfo = data as? TrackInfo
                currentDefinition = trackInfo?.vodDefinition ?: ""
                // Persisting the definition lets the next controller start in the same quality
                // through init.
                CacheManager.putString(qualityKey, currentDefinition)
            }
        }
    }

    class ErrorLogCallback : LogCallback {
        override fun onSuccess() {
        }

        override fun onFailure() {
        }
    }

    private val progressProvider = object : ValueProvider<Int> {
        // Integer division by 1000, so position 95500 is reported as 95.
        override fun get() = (position / 1000).toInt()
    }

    private fun reportWatchStart() {
        BuriedPoint.trackWatchLesson(termInfo.termId, null, videoRespond.lessonId, LessonType.Video.type)
    }

    private fun reportWatchStop() {
        BuriedPoint.trackCustomEvent("watch_lesson")
    }

    private fun unsubscribeWatch() {
        Beehive.getInstance().pauseTimedEvent("watch_lesson")
    }

    private fun subscribeWatch() {
        Beehive.getInstance().endTimedEvent("watch_lesson")
    }

    /**
     * 处理播放错误。这里包括auth过期与网络错误
     */
    private fun handlePlayerError(error: PlayerError) {
        // An expired auth is recognised by either of two server codes, or by a message containing
        // "InvalidAuthInfo".
        if (error.code == ErrorCode.ERROR_SERVER_VOD_INVALIDAUTHINFO_EXPIRETIME.value || error.code == ErrorCode.ERROR_SERVER_POP_TOKEN_EXPIRED.value
            || error.msg?.contains("InvalidAuthInfo") == true
        ) {
            Log.i(tag, "auth过期，重新请求")
            // Keeps the current quality for the reload that requestPlayAuth triggers.
            targetDefinition = currentDefinition
            requestPlayAuth()
        } else {
            // When the device is offline, a fixed network message replaces the player's own
            // message.
            if (NetworkUtils.isConnected()) {
                showErrorView(error.msg)
            } else {
                showErrorView("网络连接异常，请检查网络后重试")
            }

        }
    }

    /**
     * 获取 auth 信息
     */
    private fun requestPlayAuth() {
        // While one auth request is in flight, further calls only show a toast.
        if (authPending) {
            context.toast("操作过于频繁")
            return
        }
        authPending = true
        LessonApi.getVodAuth(videoRespond.lessonId ?: "")
            .subscribe({
                val activity = context as? Activity
                // If the activity is gone, the result is dropped without touching the player.
                if (activity == null || activity.isFinishing || activity.isDestroyed) {
                    return@subscribe
                }
                authPending = false
                val data = it.data
                if (data != null) {
                    val mVidAuth = VidAuth()
                    mVidAuth.vid = data.videoId
                    mVidAuth.playAuth = data.playAuth
                    // Swaps in the new auth, prepares, and seeks back to the last known position
                    // so playback resumes where it failed.
                    player?.setDataSource(mVidAuth)
                    player?.prepare(false)
                    player?.seekTo(position, 10000L)
                }
            }, {
                // Failure clears the flag so the retry button can ask again.
                authPending = false
                context.toast(it.message ?: "请求播放凭证失败")
            })
    }

    private fun hideErrorView() {
        // Removes the backdrop from the parent; this requires the controller's parent to be a
        // FrameLayout.
        errorView?.let { (parent as FrameLayout).removeView(it) }
        findViewById<LinearLayout>(R.id.view_error_content).visibility = View.GONE
    }

    private fun showErrorView(message: String?) {
        // The backdrop is created once and reused across errors.
        if (errorView == null) {
            errorView = View(context).apply {
                setBackgroundColor(Color.parseColor("#FF333339"))
            }
        }
        // The backdrop is added only if it is not already attached. It goes in at index 1 of the
        // parent, above the first child and below any later ones.
        if (errorView?.parent == null) {
            (parent as FrameLayout).addView(errorView, 1, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }

        findViewById<LinearLayout>(R.id.view_error_content).visibility = View.VISIBLE
        findViewById<TextView>(R.id.view_error_tips).text = message ?: "未知错误"
        // Retry reuses resumeOrLoad, which fetches auth first if the player has no data source
        // yet.
        findViewById<TextView>(R.id.btn_error_retry).setOnClickListener { resumeOrLoad() }
    }

    /**
     * 继续播放或加载新视频（倍速和清晰度由内部处理）
     */
    private fun resumeOrLoad() {
        // With no data source there is nothing to re-prepare, so a new auth is requested instead;
        // its success handler prepares and seeks.
        if (player?.dataSource == null) {
            requestPlayAuth()
            return
        }
        targetDefinition = currentDefinition
        player?.prepare(false)
        player?.seekTo(position, 10000L)
    }

}
