/*
 * Fetches a snapshot video URL for a lesson or a live session and passes it to a player once both
 * are known. loadLesson and loadLive store the URL from the response, and setPlayer stores the
 * player. Each of them then calls applyVideoUrl, so whichever of the two arrives second triggers
 * the setOption call, in either order. The remaining listener callbacks have empty bodies.
 */
package com.syritra.qukeduo.basebusiness.module.utils

import android.widget.FrameLayout
import com.example.vodplayer.base.VideoPlayer
import com.example.vodplayer.base.VodViewListener
import com.example.vodplayer.base.model.PlayerError
import com.syritra.qukeduo.basebusiness.h.LessonApi

class LiveSnapshotLoader : VodViewListener {

    /**
     * Set only through setPlayer; while it is null, applyVideoUrl returns without doing anything.
     */
    private var player: VideoPlayer<*>? = null
    private var videoUrl: String? = null

    fun setVideoUrl(url: String?) {
        videoUrl = url
    }

    /**
     * Returns this at once so calls can be chained; the URL arrives later, and a response with
     * null data leaves the stored URL unchanged.
     */
    fun loadLesson(lessonId: String): LiveSnapshotLoader {
        LessonApi.getVodSnapshot(lessonId).subscribe({
            it.data?.let {
                setVideoUrl(it.url)
                applyVideoUrl()
            }
        }, {})
        return this
    }

    /**
     * Same flow as loadLesson, but the URL comes from getLiveSnapshot.
     */
    fun loadLive(liveId: String): LiveSnapshotLoader {
        LessonApi.getLiveSnapshot(liveId).subscribe({
            it.data?.let {
                setVideoUrl(it.url)
                applyVideoUrl()
            }
        }, {})
        return this
    }

    /**
     * Passes the URL to the player only when both a player and a non-blank URL are present;
     * otherwise it waits for the other input.
     */
    private fun applyVideoUrl() {
        val p = player ?: return
        val url = videoUrl

        if (url.isNullOrBlank()) {
            return
        }
        // pass the snapshot url to the player under event code 6
        p.setOption(6, url)

    }

    override fun setPlayer(videoplayer: VideoPlayer<*>) {
        player = videoplayer
        applyVideoUrl()
    }


    override fun onPrepared() {
    }

    override fun showBuffering(fl: Float, msp: Float) {
    }

    override fun onPositionChanged(time: Long) {
    }

    override fun onEvent(code: Int, data: Any?) {
    }

    override fun attachTo(view: FrameLayout) {
    }

    override fun onTimeUpdate(time: Long) {
    }

    override fun showPauseButton() {
    }

    override fun showPlayButton() {
    }

    override fun showLoading() {
    }

    override fun onError(code: Int, err: PlayerError) {
    }

    override fun onLayoutAttached(view: FrameLayout) {
    }

    override fun hideLoading() {
    }

    override fun resetView() {
    }

    override fun hideCover() {
    }

    override fun setHidden(isPlaying: Boolean) {
    }

    override fun showDuration() {
    }
}
