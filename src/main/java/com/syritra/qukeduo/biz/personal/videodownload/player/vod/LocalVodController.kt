/*
 * Sits as a full-size overlay holding a VodMarkView and listens to player callbacks. It records
 * the duration and the latest position in milliseconds, which LoaclVodActivity reads when it
 * reports progress. It sends watch-start and watch-stop tracking events on duration, attach,
 * detach, reset and error. It also reports player errors, and it pauses or ends the "watch_lesson"
 * Beehive timed event as the play and pause buttons appear. Most view callbacks do nothing.
 */
package com.syritra.qukeduo.biz.personal.videodownload.player.vod

import android.content.Context
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import com.example.vodplayer.base.VideoPlayer
import com.example.vodplayer.base.VodViewListener
import com.example.vodplayer.base.model.PlayerError
import com.syritra.beehive.Beehive
import com.syritra.qukeduo.basebusiness.customview.VodMarkView
import com.syritra.qukeduo.basebusiness.report.ErrorReporter
import com.syritra.qukeduo.bean.LessonType
import com.syritra.qukeduo.buriedpoint.BuriedPoint
import com.syritra.qukeduo.downloader.entity.Lesson
import com.syritra.qukeduo.downloader.entity.Term
import com.syritra.qukeduo.log.callback.LogCallback

/**
 * 点播控制器容器
 */
class LocalVodController(
    context: Context,
    val termInfo: Term,
    val lesson: Lesson
) : FrameLayout(context), VodViewListener {

    /**
     * Passed to ErrorReporter, whose success or failure is ignored here.
     */
    class EmptyLogCallback : LogCallback {
        override fun onSuccess() {}
        override fun onFailure() {}
    }

    private var released = false
    private val tag = "tagQkdVodController"

    private var player: VideoPlayer<*>? = null
    /**
     * vodDuration is set by showDuration and vodPgs by onPositionChanged; both stay 0 until those
     * callbacks fire.
     */
    var vodDuration: Long = 0L
    var vodPgs: Long = 0L

    init {
        addView(VodMarkView(context), LayoutParams(MATCH_PARENT, MATCH_PARENT))
    }

    fun getContainer(): View = this
    /**
     * attachTo and onLayoutAttached move this view between containers. Each detach stops tracking,
     * and a reattach starts it again only while the player is playing.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (player != null && player!!.isPlaying) {
            trackWatchStart()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        trackWatchStop()
    }

    override fun setPlayer(player: VideoPlayer<*>?) {
        this.player = player!!
    }

    override fun attachTo(layout: FrameLayout?) {
        layout?.addView(this, LayoutParams(MATCH_PARENT, MATCH_PARENT))
    }

    override fun onLayoutAttached(layout: FrameLayout?) {
        layout?.removeView(this)
    }

    override fun setHidden(isHidden: Boolean) {
        // do nothing
    }

    override fun showLoading() {
        // do nothing
    }

    override fun hideLoading() {
        // do nothing
    }

    override fun hideCover() {
        // do nothing
    }

    /**
     * Once the duration is known, volume is set to full and a watch-start event is tracked.
     */
    override fun showDuration() {
        player?.setVolume(1.0f)
        vodDuration = player?.duration ?: 0
        trackWatchStart()
    }

    override fun onPositionChanged(position: Long) {
        vodPgs = position
    }

    override fun resetView() {
        released = true
        trackWatchStop()
    }

    override fun showBuffering(percent: Float, netSpeed: Float) {
        // do nothing
    }

    /**
     * When the pause button appears, the Beehive "watch_lesson" timed event is ended; when the
     * play button appears, it is paused.
     */
    override fun showPauseButton() {
        startBeehiveWatch()
    }

    override fun showPlayButton() {
        stopBeehiveWatch()
    }

    /**
     * Tracking stops on every error, but a report is sent only when error details are present.
     */
    override fun onError(errorType: Int, playerError: PlayerError?) {
        trackWatchStop()

        if (playerError == null) return
        ErrorReporter.instance.report(
            "exception",
            "阿里播放器报错",
            "{errorCode = ${playerError.code} 、errorMsg = ${playerError.msg}}",
            EmptyLogCallback(),context
        )
    }

    override fun onPrepared() {

    }

    override fun onTimeUpdate(position: Long) {
    }
    override fun onEvent(code: Int, message: Any?) {
    }

    private fun trackWatchStart() {
        // The second argument is passed as null, and the lesson type is always Video.
        BuriedPoint.trackWatchLesson(termInfo.termId,null,lesson.lessonId, LessonType.Video.type)
    }

    private fun trackWatchStop() {
        BuriedPoint.trackCustomEvent("watch_lesson")
    }

    private fun stopBeehiveWatch() {
        Beehive.getInstance().pauseTimedEvent("watch_lesson")
    }

    private fun startBeehiveWatch() {
        Beehive.getInstance().endTimedEvent("watch_lesson")
    }
}
