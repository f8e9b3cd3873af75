/*
 * Implements GSY's BasePlayerManager on top of AliVodIjkPlayer. initVideoPlayer must run first: it
 * creates the player and configures it from the GSYModel carried in the message. Almost every
 * other method delegates to that player, so calling them earlier throws because mediaPlayer is
 * lateinit. showDisplay passes render surfaces through and keeps a reference to the current one.
 */
package syritra.qukeduo.app.unit.player.alivod

import android.content.Context
import android.os.Message
import android.view.Surface
import com.shuyu.gsyvideoplayer.cache.ICacheManager
import com.shuyu.gsyvideoplayer.model.GSYModel
import com.shuyu.gsyvideoplayer.model.VideoOptionModel
import com.shuyu.gsyvideoplayer.player.BasePlayerManager

class AliVodPlayerManager : BasePlayerManager() {

    lateinit var mediaPlayer: AliVodIjkPlayer
    /**
     * The same Surface object is also stored inside mediaPlayer, so releasing the player releases
     * it too.
     */
    var surface: Surface? = null
    lateinit var mContext: Context

    /**
     * A null context throws NullPointerException. A new AliVodIjkPlayer is created on each call.
     */
    override fun initVideoPlayer(context: Context?, msg: Message?, list: MutableList<VideoOptionModel>?, cacheFactory: ICacheManager?) {
        context?.apply {
            mContext = applicationContext
        } ?: run { throw NullPointerException() }
        mediaPlayer = AliVodIjkPlayer(mContext)

        var obj: Any? = null
        msg?.apply {
            obj = this.obj
        }

        // Only a GSYModel message configures looping, speed and source and calls initSuccess. Any
        // other object leaves the player unconfigured and initSuccess uncalled.
        when (obj) {
            is GSYModel -> {
                (obj as GSYModel).apply {
                    mediaPlayer.setLooping(isLooping)
                    mediaPlayer.setSpeed(speed)
                    // When caching, the cache factory is responsible for giving the player its
                    // data source, including headers and cache path.
                    if (isCache) {
                        cacheFactory?.doCacheLogic(context, mediaPlayer, url, mapHeadData, cachePath)
                    } else {
                        mediaPlayer.dataSource = url
                    }
                    initSuccess(this)//初始化完毕
                }
            }
            else -> null
        }
    }

    override fun start() {
        mediaPlayer.start()
    }

    override fun seekTo(time: Long) {
        mediaPlayer.seekTo(time)
    }

    override fun pause() {
        mediaPlayer.pause()
    }

    override fun isPlaying(): Boolean {
        return mediaPlayer.isPlaying()
    }

    override fun releaseSurface() {
        if (surface != null)
            surface!!.release()
        surface = null
    }

    override fun release() {
        mediaPlayer.release()
    }

    override fun getCurrentPosition(): Long {
        return mediaPlayer.currentPosition
    }

    override fun getDuration(): Long {
        return mediaPlayer.duration
    }

    /**
     * Returns a fixed -1. The player's buffered position is not consulted.
     */
    override fun getBufferedPercentage(): Int {

        return -1
    }

    override fun stop() {
        mediaPlayer.stop()
    }

    override fun getVideoHeight(): Int {
        return mediaPlayer.videoHeight
    }

    override fun getVideoWidth(): Int {
        return mediaPlayer.videoWidth
    }

    /**
     * Muting sets the volume to 0, and unmuting restores it to 1.
     */
    override fun setNeedMute(needMute: Boolean) {
        if (needMute) {
            mediaPlayer.setVolume(0f,0f)
        } else {
            mediaPlayer.setVolume(1f,1f)
        }
    }

    override fun setSpeedPlaying(speed: Float, soundTouch: Boolean) {
        mediaPlayer.setSpeed(speed)
    }

    override fun getNetSpeed(): Long {
        return 0

    }

    override fun getVideoSarNum(): Int {
        return mediaPlayer.videoSarNum
    }

    override fun getVideoSarDen(): Int {
        return mediaPlayer.videoSarDen
    }

    override fun isSurfaceSupportLockCanvas(): Boolean {
        return true
    }

    override fun setSpeed(speed: Float, soundTouch: Boolean) {
        mediaPlayer.setSpeed(speed)
    }

    /**
     * A valid Surface is stored and attached, while an invalid surface or a non-Surface object is
     * ignored. A null obj passes null to setSurface.
     */
    override fun showDisplay(msg: Message?) {

        msg?.let{ it }?:run { return }

        if (mediaPlayer == null) return

        msg.obj?.apply {
            when (this) {
                is Surface -> {
                    if (this.isValid){
                        surface = this
                        mediaPlayer.setSurface(this)
                    }
                }
                else -> return
            }
        } ?: run {
            mediaPlayer.setSurface(null)
            return
        }
    }
}
