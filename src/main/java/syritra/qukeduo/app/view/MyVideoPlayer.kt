/*
 * Extends the GSY standard player with its own layout, paired pause/resume bookkeeping,
 * percentage-based seeking and error handling. A percentage seek that arrives before the duration
 * is known is held in pendingSeekProgress. onPrepared then turns it into mSeekOnStart. Surface
 * callbacks first run the base behaviour and then redraw an AliVodIjkPlayer.
 */
package syritra.qukeduo.app.view

import android.content.Context
import android.os.Looper
import android.view.Surface
import android.widget.SeekBar
import app.log.adapter.Logger
import base.video.manager.PlayerManagerHolder
import com.shuyu.gsyvideoplayer.utils.Debuger
import com.shuyu.gsyvideoplayer.utils.NetworkUtils
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import syritra.qukeduo.app.R
import syritra.qukeduo.app.unit.player.alivod.AliVodIjkPlayer
import java.io.File

class MyVideoPlayer(ctx: Context) : StandardGSYVideoPlayer(ctx) {
    private val logTag = "MyVideoPlayer"
    /**
     * Set when pauseIfPlaying finds the player already paused, so the next resumeIfPaused keeps it
     * paused and only clears the flag.
     */
    private var pausedByUser = false
    /**
     * Seek target as a 0–100 percentage waiting for a known duration; 0 means nothing is pending.
     */
    private var pendingSeekProgress = 0

    init {
        Debuger.disable()
    }

    /**
     * While loading, the start icon runs the caller's refresh instead of toggling playback.
     */
    fun handleStartIconClick(isLoading: Boolean, refreshClick: () -> Unit) {
        if (isLoading) {
            refreshClick()
        } else {
            super.clickStartIcon()
        }
    }

    fun redrawAliPlayer() {
        // Acts only when the shared manager's media player is an AliVodIjkPlayer; any null along
        // the chain makes this a no-op.
        PlayerManagerHolder.instance()?.player?.mediaPlayer?.let {
            if (it is AliVodIjkPlayer) it.redraw()
        }
    }

    fun pauseIfPlaying() {
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            pausedByUser = true
        } else {
            super.onVideoPause()
        }
    }

    fun resumeIfPaused() {
        if (pausedByUser) {
            pausedByUser = false
        } else {
            super.onVideoResume()
        }
    }

    override fun getCurrentPositionWhenPlaying(): Int {
        // While buffering or after an error, the position comes from the video manager, or from
        // the cached mCurrentPosition when there is no manager.
        return if (mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START ||
            mCurrentState == CURRENT_STATE_ERROR) {
            (getGSYVideoManager()?.currentPosition ?: mCurrentPosition).toInt()
        } else {
            super.getCurrentPositionWhenPlaying()
        }
    }

    override fun onError(what: Int, extra: Int) {
        super.onError(what, extra)
        Logger.logInfo("$logTag onError|what=$what|extra=$extra")

        // Errors that arrive after a network change are left to the base class alone.
        if (mNetChanged) {
            return
        }

        // Error code -110 starts network-error recovery only when a network is available;
        // otherwise it is only logged.
        if (what == -110) {
            if (NetworkUtils.isAvailable(context)) {
                Logger.logInfo("$logTag onError|currentPosition=${currentPositionWhenPlaying}")
                netWorkErrorLogic()
            } else {
                Logger.logError("$logTag onError|no network")
            }
        }
    }

    override fun onPrepared() {
        if (pendingSeekProgress > 0) {
            // For example, a pending 30 with a duration of 200000 gives a start seek of 60000; the
            // field is cleared so the seek applies once.
            mSeekOnStart = (pendingSeekProgress * duration / 100).toLong()
            pendingSeekProgress = 0
        }
        super.onPrepared()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        super.onStartTrackingTouch(seekBar)
        logDebug("onStartTrackingTouch|isMainThread=${Looper.getMainLooper() == Looper.myLooper()}")
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        super.onStopTrackingTouch(seekBar)
        logDebug("onStopTrackingTouch|isMainThread=${Looper.getMainLooper() == Looper.myLooper()}")
        // Once playback has started and the duration is known, the base class has already done the
        // seek. Otherwise the bar's percentage goes through seekToProgress, which may hold it
        // until later.
        if (mHadPlay && duration > 0) {
            return
        } else {
            seekBar?.let {
                seekToProgress(it.progress)
            }
        }
    }

    override fun onSurfaceAvailable(surface: Surface?) {
        super.onSurfaceAvailable(surface)
        redrawAliPlayer()
    }

    override fun onSurfaceDestroyed(surface: Surface?): Boolean {
        return super.onSurfaceDestroyed(surface)
    }

    override fun onSurfaceUpdated(surface: Surface?) {
        super.onSurfaceUpdated(surface)
        redrawAliPlayer()
    }

    override fun setUp(
        url: String?,
        cacheWithPlay: Boolean,
        cachePath: File?,
        title: String?,
        changeState: Boolean
    ): Boolean {
        logDebug("setup url=$url")
        return super.setUp(url, cacheWithPlay, cachePath, title, changeState)
    }

    override fun getLayoutId(): Int {
        return R.layout.new_layout_video
    }

    /**
     * Converts a 0–100 percentage to a position, e.g. 50 of 90000 seeks to 45000; with no duration
     * yet the value is kept for onPrepared.
     */
    fun seekToProgress(progress: Int) {
        logDebug("$logTag seekWithSeekBar|progress=$progress|duration${duration}")
        if (duration > 0) {
            seekTo((progress * duration / 100).toLong())
        } else {
            pendingSeekProgress = progress
        }
    }

    fun logDebug(message: String) {
        // Debug output is disabled.
    }
}
