/*
 * Overlays a VodMarkView on the player and turns player events into watch-lesson analytics.
 * Preparing, or being attached while the player is playing, starts tracking. Playing resumes it,
 * pausing pauses it, and completion, errors or detaching stop it. It also keeps the latest
 * position and duration in milliseconds, which the activity reads when saving progress. Until
 * onAttachVodPlayer supplies the player, onPrepared records a duration of 0 and attaching starts
 * no tracking.
 */
package syritra.qukeduo.app.unit.videodownload.player

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import app.logging.LogReporter
import app.util.AnalyticsTracker
import syritra.qukeduo.app.download.video.entity.Lesson
import syritra.qukeduo.app.download.video.entity.Term
import syritra.qukeduo.app.unit.termdetail.fragment.lessonlist.LessonType
import syritra.qukeduo.app.view.VodMarkView
import sdk.player.core.base.PlayerListener
import sdk.player.core.base.PlayerListeners
import sdk.player.core.base.error.PlayerError
import app.analytics.Beehive

/**
 * 本地视频控制逻辑 观看心跳等
 */
class LocalVodController(context: Context, val termInfo: Term, val lesson: Lesson) : FrameLayout(context), PlayerListener {
    /**
     * Set in onPrepared from the player, in milliseconds.
     */
    var vodDuration: Long = 0L
    private val tagQkdVodController = "tagQkdVodController"
    private var hasComplete = false
    private var vodPlayer: PlayerListeners<*>? = null
    /**
     * Latest playback position in milliseconds, overwritten on each onCurrentPosition callback.
     */
    var vodPgs: Long = 0


    init {
        // The mark view fills the whole controller.
        addView(VodMarkView(context), FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    //<editor-fold desc="监听视频播放过程">

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Restarts tracking when the view is re-attached during playback, pairing with the stop in
        // onDetachedFromWindow.
        vodPlayer?.let {
            if (it.isPlaying()) {
                startWatchTrack()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        stopWatchTrack()
    }


    override fun onPlaying() {
        //track
        resumeWatchTrack()
    }

    override fun onPrepared() {
        // Duration is read once at prepare time, and is 0 when no player has been attached.
        vodDuration = vodPlayer?.getDuration() ?: 0

        startWatchTrack()
    }

    //vod播放完成直接结束统计
    override fun onComplete() {
        hasComplete = true
        stopWatchTrack()
    }

    override fun onError(code: Int, error: PlayerError?) {
        //收到vod报错直接停止采集
        stopWatchTrack()

        error?.let {
            // A log entry is posted only when an error object is present, while tracking stops in
            // every case.
            LogReporter.getInstance().postNativeError(
                    "exception", "阿里播放器报错", "{errorCode = ${error.errorCode()} 、errorMsg = ${error.errorMsg()}}", null)
        }
    }

    override fun onPaused() {
        pauseWatchTrack()
    }



    override fun onCurrentPosition(position: Long) {
        this.vodPgs = position
    }

    //</editor-fold>



    //<editor-fold desc="track">
    private fun startWatchTrack() {
        // Starts tracking with the term and lesson ids, no value in the second slot, and the video
        // lesson type.
        AnalyticsTracker.instance.trackWatchLesson(termInfo.termId, null, lesson.lessonId, LessonType.Video.type)
    }

    private fun resumeWatchTrack() {
        // Resume and pause use the same watch_lesson key that stopWatchTrack reports.
        Beehive.getInstance().resume("watch_lesson")
    }

    private fun pauseWatchTrack() {
        Beehive.getInstance().pause("watch_lesson")
    }

    private fun stopWatchTrack() {
        AnalyticsTracker.instance.trackEvent("watch_lesson")
    }
    //</editor-fold>

    override fun onAttachParent(parent: FrameLayout?) {
        // Here -1 is MATCH_PARENT, so the controller fills the container it is attached to.
        parent?.addView(this, LayoutParams(-1, -1))
    }

    override fun onDetachParent(parent: FrameLayout?) {
        parent?.removeView(this)
    }

    fun getContainer(): View {
        return this
    }

    override fun onAttachVodPlayer(vodPlayer: PlayerListeners<*>?) {
        // A null argument throws here, so the stored reference can never be cleared to null.
        this.vodPlayer = vodPlayer!!
    }


    /**
     * The remaining callbacks are left empty and do nothing with the events.
     */
    override fun onBufferPosition(position: Long) {
    }

    override fun onLoading(percent: Float, speed: Float) {
    }

    override fun onRending() {
    }

    override fun onPrePrepare() {
    }

    override fun onLoaded() {
    }

    override fun onSeekComplete() {
    }

    override fun onVideoConfigChanged(what: Int, extra: Any?) {
    }

    override fun onUiAxisChanged(isLand: Boolean) {
    }

}
