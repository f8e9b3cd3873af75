/*
 * Overlays a player view for replaying a live lesson and reacts to the player's callbacks through
 * PlayerViewListener. While playback runs, it drives watch-lesson analytics and periodic
 * learning-progress reporting, fed by the last position the player reported. The chosen quality is
 * saved in CacheManager and applied again once the player is prepared. If play auth expires, a new
 * auth is fetched and playback resumes at the saved position. Any other error puts a retry panel
 * and a dark background into the parent FrameLayout.
 */
package syritra.qukeduo.app.unit.player.voddetail.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.cache.CacheManager
import app.logging.LogReporter
import base.app.common.ui.showToast
import app.util.AnalyticsTracker
import base.app.common.util.NetworkUtils
import app.learn.progress.HomeClassHelper
import app.learn.progress.LearnProgressReporter
import base.app.common.util.value.ValueGetter
import com.aliyun.player.bean.ErrorCode
import com.aliyun.player.nativeclass.TrackInfo
import com.aliyun.player.source.VidAuth
import lib.player.core.base.PlayerListeners
import lib.player.core.base.PlayerViewListener
import lib.player.core.base.error.PlayerError
import app.analytics.Beehive
import syritra.qukeduo.app.R
import syritra.qukeduo.app.unit.player.LiveRespond
import syritra.qukeduo.app.unit.player.PlayerRepo
import syritra.qukeduo.app.unit.termdetail.TermInfoRespond
import syritra.qukeduo.app.unit.termdetail.fragment.lessonlist.LessonType

/**
 * The player must be attached through onAttachVodPlayer before the error, retry and prepare paths
 * can do anything, because every player call is null-safe and silently skipped otherwise.
 */
class QkdVodBackController(
    context: Context,
    // 课期信息
    val termInfo: TermInfoRespond,
    // 直播回放Respond
    private val liveRespond: LiveRespond
) : FrameLayout(context), PlayerViewListener {

    private val tagQkdVodController = "tagQkdVodController"

    /**
     * Cache key under which the last selected quality definition is stored, so it carries over to
     * the next controller instance.
     */
    private val keyOfLocalQuality = "keyOfLocalQuality"

    /**
     * Assigned only in onAttachVodPlayer.
     */
    private var vodPlayer: PlayerListeners<*>? = null
    private var vodDuration: Long = 0
    // vod上次播放进度
    private var vodPgs: Long = 0
    // 准备完成后要切换的清晰度
    private var vodQualityWhenPrepared: String = ""

    // 当前播放时选择的清晰度
    private var currentQuality: String = ""

    /**
     * Stays true from the start of a request until its result is handled, so a second auth request
     * made meanwhile only shows a toast.
     */
    private var isRequestAuthIng = false
    private var hasComplete = false

    // 以秒为单位的播放进度
    private val pgsGetter: ValueGetter<Int> = object : ValueGetter<Int> {
        // The player reports milliseconds, so this truncates to whole seconds: 95500 ms gives 95.
        override fun get(): Int {
            return (vodPgs / 1000).toInt()
        }
    }

    init {
        View.inflate(context, R.layout.layout_qkd_vod_back_controller, this)

        // Quality to apply on the first prepare, falling back to "SD" when nothing has been cached
        // yet.
        vodQualityWhenPrepared =
                CacheManager.getString(keyOfLocalQuality, "SD")
    }

    /**
     * The two auth-expiry codes trigger a silent re-auth. Other errors show the retry panel, with
     * the player's message when online and a fixed network message when offline.
     */
    private fun dealWithError(error: PlayerError) {
        if (error.code == ErrorCode.ERROR_SERVER_VOD_INVALIDAUTHINFO_EXPIRETIME.value
                ||
                error.code == ErrorCode.ERROR_SERVER_POP_TOKEN_EXPIRED.value
        ) {
            Log.i(tagQkdVodController, "auth过期，重新请求")
            // Keeps the current quality so onPrepared selects it again after the new auth reloads
            // the source.
            vodQualityWhenPrepared = currentQuality
            requestAuth()
        } else {
            if (NetworkUtils.isNetworkConnected(context)) {
                showRetryError(error.message)
            } else {
                showRetryError("网络连接异常，请检查网络后重试")
            }
        }
    }

    // 错误背景遮罩
    private var errorBg: View? = null

    /**
     * Requires the parent to be a FrameLayout, since the cast fails otherwise. The background is
     * kept for reuse after removal.
     */
    private fun hideRetryError() {
        errorBg?.let {
            val view_container = (parent) as FrameLayout
            view_container.removeView(errorBg)
        }
        findViewById<LinearLayout>(R.id.view_error_content).visibility = View.GONE
    }

    /**
     * 暂停学习追踪
     */
    private fun pauseWatchTrack() {
        Beehive.getInstance().pause("watch_lesson")
    }

    /**
     * On success, a new VidAuth is built from the response, and the player is restarted and sought
     * back to vodPgs. A null data payload leaves the player untouched.
     */
    private fun requestAuth() {

        if (isRequestAuthIng) {
            context.showToast("操作过于频繁")
            return
        }
        isRequestAuthIng = true
        PlayerRepo.getLiveAuth(liveRespond.liveId)
            .subscribe(
                { optional ->
                    val activity = this@QkdVodBackController.context as? Activity
                    // Skips touching the player once the hosting Activity is finishing or
                    // destroyed, since the response may arrive after the screen is gone.
                    if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                        isRequestAuthIng = false
                        val vodAuth = optional.data
                        if (vodAuth != null) {
                            val vid = VidAuth()
                            vid.vid = (vodAuth.videoId)
                            vid.playAuth = (vodAuth.playAuth)
                            vodPlayer?.setAuthInfo(vid)
                            vodPlayer?.setAutoPlay(false)
                            vodPlayer?.start()
                            vodPlayer?.seekTo(vodPgs, 10000L)
                        }
                    }
                }, {
            isRequestAuthIng = false
            context.showToast(it.message ?: "请求播放凭证失败")
        })
    }

    /**
     * 恢复学习追踪
     */
    private fun resumeWatchTrack() {
        Beehive.getInstance().resume("watch_lesson")
    }

    /**
     * The dark background is created once and then reused. It goes in at index 1 of the parent, so
     * it draws above the parent's first child and below any later ones.
     */
    private fun showRetryError(msg: String?) {
        if (errorBg == null) {
            errorBg = View(context)
            errorBg?.setBackgroundColor(Color.parseColor("#FF333339"))
        }

        val view_container = (parent) as FrameLayout
        // Adding is skipped while the view already has a parent, so repeated errors never add it
        // twice.
        if (errorBg?.parent == null) view_container.addView(
                errorBg, 1,
                FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                )
        )

        findViewById<LinearLayout>(R.id.view_error_content).visibility = View.VISIBLE
        findViewById<TextView>(R.id.view_error_tips).text = msg ?: "未知错误"
        findViewById<TextView>(R.id.btn_error_retry).setOnClickListener {

            // With no data source, there is nothing to restart and fresh auth is needed. Otherwise
            // the same source restarts at the last position with the current quality.
            if (vodPlayer?.getDataSource() == null) {
                requestAuth()
            } else {
                vodQualityWhenPrepared = currentQuality
                vodPlayer?.setAutoPlay(false)
                vodPlayer?.start()
                vodPlayer?.seekTo(vodPgs, 10000L)
            }
        }
    }

    private fun startWatchTrack() {
        AnalyticsTracker.trackWatchLesson(termInfo.termId, liveRespond.liveId, null, LessonType.Live.type)
    }

    private fun stopWatchTrack() {
        AnalyticsTracker.trackEvent("watch_lesson")
    }

    /**
     * The -1 values are MATCH_PARENT, so the controller fills the parent.
     */
    override fun onAttachParent(parent: FrameLayout?) {
        parent?.addView(this@QkdVodBackController, FrameLayout.LayoutParams(-1, -1))
    }

    override fun onAttachVodPlayer(player: PlayerListeners<*>?) {
        // Throws if given null.
        vodPlayer = player!!
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val vodPlayer = this.vodPlayer
        // Tracking only starts here when playback is already running. Otherwise onPrepared and
        // onPlaying start it.
        if (vodPlayer != null && vodPlayer.isPlaying()) {
            startWatchTrack()
            LearnProgressReporter.startReporting(termInfo, liveRespond, pgsGetter)
        }
    }

    override fun onBufferPosition(value: Long) {
    }

    /**
     * Stops periodic reporting and then sends one final progress report with the last known
     * position.
     */
    override fun onComplete() {
        hasComplete = true

        stopWatchTrack()
        LearnProgressReporter.stopReporting()
        LearnProgressReporter.reportProgress(pgsGetter.get(), termInfo, liveRespond)
    }

    override fun onCurrentPosition(value: Long) {
        vodPgs = value
    }

    override fun onDetachParent(parent: FrameLayout?) {
        parent?.removeView(this@QkdVodBackController)
    }

    /**
     * Reports the final position before tracking and periodic reporting stop, so leaving the
     * screen still records progress.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        val pgs = pgsGetter.get()
        Log.i(tagQkdVodController, "onDetachedFromWindow pgs = $pgs")
        // 上报位置
        LearnProgressReporter.reportProgress(pgs, termInfo, liveRespond)
        // 学习追踪
        stopWatchTrack()
        // 停止上报学习进度
        LearnProgressReporter.stopReporting()
    }

    /**
     * Tracking stops before the error is handled. A null error only stops tracking and shows
     * nothing.
     */
    override fun onError(errorType: Int, error: PlayerError?) {

        stopWatchTrack()
        LearnProgressReporter.stopReporting()

        if (error != null) {
            dealWithError(error)

            LogReporter.getInstance().postNativeError(
                    "exception",
                    "阿里播放器报错",
                    "{errorCode = ${error.code} 、errorMsg = ${error.message}}",
                    null
            )
        }
    }

    override fun onLoaded() {
    }

    override fun onLoading(percent: Float, downloadSpeed: Float) {
    }

    /**
     * Pauses the tracker rather than ending it, so onPlaying can resume the same tracking session.
     */
    override fun onPaused() {
        pauseWatchTrack()
        LearnProgressReporter.stopReporting()
    }

    override fun onPlaying() {
        resumeWatchTrack()
        // 开始上报学习进度
        LearnProgressReporter.startReporting(termInfo, liveRespond, pgsGetter)
    }

    /**
     * Clears any retry panel before a new prepare, including the one started from the retry
     * button.
     */
    override fun onPrePrepare() {
        hideRetryError()
    }

    /**
     * Looks up the pending quality among the player's tracks and selects the track it matches. The
     * pending value is then cleared, so a later prepare only reapplies a quality when the error or
     * retry path sets it again.
     */
    override fun onPrepared() {
        vodDuration = vodPlayer?.getDuration() ?: 0L

        startWatchTrack()

        // 切换清晰度
        Log.i(tagQkdVodController, "自动切换清晰度 $vodQualityWhenPrepared")
        val trackIndex = HomeClassHelper.findTrackIndex(
            vodQualityWhenPrepared, vodPlayer?.getTrackInfos(1) as? List<TrackInfo>
        )
        vodPlayer?.selectTrack(2, trackIndex)
        vodQualityWhenPrepared = ""
    }

    override fun onRending() {
    }

    override fun onSeekComplete() {
    }

    override fun onUiAxisChanged(isDoubleScreen: Boolean) {

    }

    /**
     * For type 2, info is read as a TrackInfo. Its definition becomes currentQuality and is
     * cached, which is the value init loads next time.
     */
    override fun onVideoConfigChanged(type: Int, info: Any?) {
        if (info == null) return
        if (type == 2) {
            currentQuality = (info as? TrackInfo)?.vodDefinition ?: ""

            CacheManager.putString(keyOfLocalQuality, currentQuality)
        }
    }

    /**
     * Returns the controller itself as the view to place.
     */
    fun getContainer(): View {
        return this
    }

}
