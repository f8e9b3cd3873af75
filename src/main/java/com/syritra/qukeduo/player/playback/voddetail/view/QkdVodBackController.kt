/*
 * Sits over a VOD player as its listener view, tracking watch time, reporting learning progress,
 * restoring the chosen quality and speed, and showing an error layer with a retry button. The
 * player feeds positions in through onPositionChanged, and progressProvider turns them into
 * seconds for ProgressReporter. showPauseButton and showPlayButton start and stop periodic
 * reports, while detach and resetView push one last update. A quality picked through onEvent(2) is
 * cached; on auth expiry or retry it is copied into currentQuality and then applied by
 * showDuration once the new source reports its duration.
 */
package com.syritra.qukeduo.player.playback.voddetail.view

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
import com.syritra.qukeduo.basebusiness.autonextlesson.NextLessonHelper
import com.syritra.qukeduo.basebusiness.autonextlesson.NextLessonSetting
import com.syritra.qukeduo.basebusiness.report.ErrorReporter
import com.syritra.qukeduo.basebusiness.h.LessonApi
import com.syritra.qukeduo.basebusiness.module.utils.ValueProvider
import com.syritra.qukeduo.basebusiness.unit.utils.LessonUtils
import com.syritra.qukeduo.basebusiness.unit.utils.ProgressReporter
import com.syritra.qukeduo.bean.LessonType
import com.syritra.qukeduo.bean.LiveRespond
import com.syritra.qukeduo.bean.termdetail.TermInfoRespond
import com.syritra.qukeduo.buriedpoint.BuriedPoint
import com.blankj.utilcode.util.NetworkUtils
import com.syritra.qukeduo.core.viewext.toast
import com.syritra.qukeduo.log.callback.LogCallback
import com.syritra.qukeduo.player.playback.R
import com.syritra.qukeduo.storage.CacheManager

/**
 * qkd视频回看Controller
 */
class QkdVodBackController(
    context: Context,
    val termInfo: TermInfoRespond,
    private val liveRespond: LiveRespond,
    val needCache: Boolean
) : FrameLayout(context),
    VodViewListener {

    /**
     * 日志TAG
     */
    private val TAG = "tagQkdVodController"

    /**
     * 清晰度设置
     */
    private val speedKey = "keyOfLocalQuality"

    /**
     * 播放器
     */
    private var player: VideoPlayer<*>? = null

    /**
     * 视频点播的播放速度
     */
    var vodSpeed = 1f

    private var releaseTime: Long = 0

    /**
     * Playback position in milliseconds, updated only by onPositionChanged; it is the seek target
     * after re-authorization or retry.
     */
    private var resumePosition = 0L
    /**
     * Definition to force at the next showDuration. It starts from the cached value (default "SD")
     * and is cleared after use; handleError and resumePlayback refill it from selectedQuality.
     */
    private var currentQuality = ""
    /**
     * Last definition chosen through onEvent(2); empty until a choice arrives.
     */
    private var selectedQuality = ""
    /**
     * Solid backdrop created on the first showErrorView and reused afterwards; it is inserted into
     * the parent, not into this view.
     */
    private var errorContainer: View? = null
    /**
     * Blocks overlapping auth requests; cleared when a response is handled.
     */
    private var isRequesting: Boolean = false
    private var isRelease: Boolean = false

    val container: View
        get() = this

    /**
     * Reports whole seconds, truncated: a resumePosition of 95500 ms gives 95. It follows playback
     * through onPositionChanged.
     */
    private val progressProvider = object : ValueProvider<Int> {
        override fun get(): Int {
            return (resumePosition / 1000).toInt()
        }
    }

    /**
     * Inflates the error layout into this frame, then reads the cached definition stored under
     * speedKey, falling back to "SD" when none is stored.
     */
    init {
        View.inflate(context, R.layout.view_vod_error, this)
        currentQuality = CacheManager.getString(speedKey, "SD")
    }

    /**
     * On reattach, tracking and periodic reports restart only if the player is already playing;
     * otherwise showPauseButton starts them later.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (player?.isPlaying == true) {
            startTimedEvent()
            ProgressReporter.startPeriodicReport(
                termInfo,
                liveRespond,
                progressProvider,
                needCache,
                true
            )
        }
    }

    /**
     * Pushes the final progress before stopping the periodic reporter, so the last position is not
     * lost.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Log.i(TAG, "onDetachedFromWindow pgs = ${progressProvider.get()}")
        ProgressReporter.updateLearnProgress(
            progressProvider.get(),
            termInfo,
            liveRespond,
            needCache,
            true
        )
        endTimedEvent()
        ProgressReporter.stopPeriodicReport()
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun setPlayer(player: VideoPlayer<*>?) {
        this.player = player!!
    }

    /**
     * Fills the given container; a null container leaves the view unattached.
     */
    override fun attachTo(container: FrameLayout?) {
        container?.addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    override fun onLayoutAttached(container: FrameLayout?) {
        container?.removeView(this)
    }

    override fun onPrepared() {
        hideErrorView()
    }

    override fun showBuffering(position: Float, duration: Float) {

    }

    override fun onTimeUpdate(position: Long) {

    }

    override fun setHidden(show: Boolean) {

    }

    override fun hideCover() {

    }

    /**
     * Runs when a source reports its duration. The track list comes from option 1, and the index
     * found for currentQuality is handed to option 2. The stored vodSpeed is then reapplied.
     */
    override fun showDuration() {
        releaseTime = player?.currentPosition ?: 0L
        startTimedEvent()
        Log.i(TAG, "自动切换清晰度 $currentQuality")
        val track = LessonUtils.findVodTrackIndex(
            currentQuality,
            player?.getOption(1) as? List<TrackInfo>
        )
        player?.setOption(2, track)
        // Cleared so the quality is forced only once per restore.
        currentQuality = ""
        player?.setSpeed(vodSpeed)
    }

    override fun onPositionChanged(resumePosition: Long) {
        this.resumePosition = resumePosition
    }

    /**
     * Playback ended: stops tracking and reports, saves the final progress and shows the end
     * dialog. The context must be an Activity, or the cast throws.
     */
    override fun resetView() {
        isRelease = true
        endTimedEvent()
        ProgressReporter.stopPeriodicReport()
        ProgressReporter.updateLearnProgress(
            progressProvider.get(),
            termInfo,
            liveRespond,
            needCache,
            true
        )
        val activity = context as Activity
        NextLessonHelper.getHelper(activity).showPlayEndDialog(object : NextLessonSetting {

            override fun onReplay(nextLessonDialog: Dialog) {
                resumePlayback()
            }

            // Any nonzero result closes the activity; 0 keeps it open.
            override fun onResult(result: Int) {
                if (result != 0) {
                    (this@QkdVodBackController.context as Activity).finish()
                }
            }

            override val termId: String
                get() = termInfo.termId

            override val lessonId: String
                get() = liveRespond.liveId

            override val height: Int
                get() = this@QkdVodBackController.height

            // startProgress is fed the current vodSpeed, not a position.
            override val startProgress: Float
                get() = vodSpeed

        })
    }

    /**
     * The pause button shows while playing, so tracking and periodic reporting resume here.
     */
    override fun showPauseButton() {
        resumeTimedEvent()
        ProgressReporter.startPeriodicReport(
            termInfo,
            liveRespond,
            progressProvider,
            needCache,
            true
        )
    }

    override fun showPlayButton() {
        pauseTimedEvent()
        ProgressReporter.stopPeriodicReport()
    }

    /**
     * Tracking and reporting stop before the null check, so even a null error ends them.
     */
    override fun onError(code: Int, error: PlayerError?) {
        endTimedEvent()
        ProgressReporter.stopPeriodicReport()
        if (error == null) return
        handleError(error)
        ErrorReporter.getInstance().report(
            "exception",
            "阿里播放器报错",
            "{errorCode = ${error.code} 、errorMsg = ${error.msg}}",
            object : LogCallback {
                override fun onFailure() {
                }

                override fun onSuccess() {
                }
            },
            context
        )
    }

    private fun startTimedEvent() {
        BuriedPoint.trackWatchLesson(
            termInfo.termId,
            liveRespond.liveId,
            null,
            LessonType.Live.type
        )
    }

    private fun endTimedEvent() {
        BuriedPoint.trackCustomEvent(
            "watch_lesson"
        )
    }

    private fun pauseTimedEvent() {
        Beehive.getInstance().pauseTimedEvent("watch_lesson")
    }

    private fun resumeTimedEvent() {
        Beehive.getInstance().endTimedEvent("watch_lesson")
    }

    /**
     * The two expiry codes, or a message containing "InvalidAuthInfo", trigger re-authorization
     * with the last selected quality. Other errors show the player's message when the network is
     * up, or a fixed connectivity message when it is down.
     */
    private fun handleError(error: PlayerError) {
        if (error.code == (ErrorCode.ERROR_SERVER_VOD_INVALIDAUTHINFO_EXPIRETIME).value || error.code == (ErrorCode.ERROR_SERVER_POP_TOKEN_EXPIRED).value) {
            Log.i(TAG, "auth过期，重新请求")
            currentQuality = selectedQuality
            requestVodAuth()
        } else if (error.msg?.contains("InvalidAuthInfo") == true) {
            Log.i(TAG, "auth过期，重新请求")
            currentQuality = selectedQuality
            requestVodAuth()
        } else if (NetworkUtils.isConnected()) {
            showErrorView(error.msg)
        } else {
            showErrorView("网络连接异常，请检查网络后重试")
        }
    }

    /**
     * A null extra, or any code other than 2 or 3, is ignored. Code 3 expects a Float and throws
     * on any other type.
     */
    override fun onEvent(what: Int, extra: Any?) {
        if (extra == null) return
        when (what) {
            3 -> {
                vodSpeed = extra as Float
            }

            2 -> {
                val track = extra as? TrackInfo
                // A non-TrackInfo extra or a missing definition stores an empty string.
                selectedQuality = track?.vodDefinition ?: ""
                CacheManager.putString(speedKey, selectedQuality)
            }
        }
    }

    /**
     * Allows only one request at a time; a second call only shows a toast. A success arriving
     * after the activity is finishing or destroyed is dropped.
     */
    private fun requestVodAuth() {
        if (isRequesting) {
            context.toast("操作过于频繁")
            return
        }
        isRequesting = true
        LessonApi.getLiveAuth(liveRespond.liveId).subscribe(
            {
                val activity = context as? Activity
                if (activity == null || activity.isFinishing || activity.isDestroyed) return@subscribe
                isRequesting = false
                it.data?.run {
                    val vidAuth = VidAuth()
                    vidAuth.vid = videoId
                    vidAuth.playAuth = playAuth
                    player?.setDataSource(vidAuth)
                    // The player starts and then seeks to resumePosition, so playback resumes there,
                    // not at 0.
                    player?.start()
                    player?.seekTo(resumePosition, 10000L)
                }
            },
            {
                isRequesting = false
                context.toast(it.message ?: "请求播放凭证失败")
            })
    }

    /**
     * The parent must be a FrameLayout. The backdrop is removed from it and the inflated error
     * content is hidden.
     */
    private fun hideErrorView() {
        if (errorContainer != null) {
            (parent as FrameLayout).removeView(errorContainer)
        }
        findViewById<LinearLayout>(R.id.view_error_content).visibility = View.GONE
    }

    /**
     * Adds the backdrop at index 1 of the parent, above its first child, only when it is not
     * attached yet. The retry listener is replaced on each call.
     */
    private fun showErrorView(msg: String?) {
        if (errorContainer == null) {
            errorContainer = View(this@QkdVodBackController.context)
            errorContainer?.setBackgroundColor(Color.parseColor("#FF333339"))
        }
        if (errorContainer?.parent == null) (parent as FrameLayout).addView(errorContainer, 1, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        findViewById<LinearLayout>(R.id.view_error_content).visibility = View.VISIBLE
        findViewById<TextView>(R.id.view_error_tips).text = msg ?: "未知错误"
        findViewById<TextView>(R.id.btn_error_retry).setOnClickListener {
            resumePlayback()
        }
    }

    /**
     * Without a data source, a fresh auth is fetched first. Otherwise the selected quality is
     * queued for showDuration and playback restarts at resumePosition.
     */
    private fun resumePlayback() {
        if (player?.dataSource == null) {
            requestVodAuth()
        } else {
            currentQuality = selectedQuality
            player?.start()
            player?.seekTo(resumePosition, 10000L)
        }
    }
}
