/*
 * Adapts the Aliyun AliPlayer to the ijk-style player contract of AliVodBasePlayer. The
 * constructor tunes buffering and registers listeners that turn each Aliyun callback into a
 * notifyOn* call with the matching MEDIA_INFO or MEDIA_ERROR code. Playback state is kept in local
 * fields: a playing flag, a loading flag, cached current and buffered positions, the URL and the
 * last surface. Position and playing state come from those fields; duration, size and looping are
 * read straight from mVodPlayer. Because autoplay is off, callers set a source and surface, call
 * prepareAsync, wait for the prepared callback and then call start.
 */
package syritra.qukeduo.app.unit.player.alivod

import android.content.Context
import android.net.Uri
import android.view.Surface
import android.view.SurfaceHolder
import app.logging.LogReporter
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.IPlayer
import com.aliyun.player.bean.ErrorCode
import com.aliyun.player.bean.InfoCode
import com.aliyun.player.source.UrlSource
import java.io.FileDescriptor
import tv.danmaku.ijk.media.player.MediaInfo
import tv.danmaku.ijk.media.player.misc.ITrackInfo

class AliVodIjkPlayer internal constructor(context: Context) : AliVodBasePlayer() {
    private var TAG = "AliVodIjkPlayer"
    /**
     * Created from the application context, so the player does not hold a reference to an Activity
     * passed in.
     */
    private val mVodPlayer  = AliPlayerFactory.createAliPlayer(context.applicationContext)
    private var videoUrl = ""
    private var curPosition : Long = 0
    private var bufferedPosition : Long = 0
    private val mSpeedRange = (0.5f..2.0f)

    /**
     * Set only by start. It is cleared by stop, reset, release, completion and error events, but
     * not by pause.
     */
    private var isPlaying = false
    /**
     * True between the loading-begin and loading-end callbacks. While it is true, position updates
     * are ignored.
     */
    private var mIsLoading = false
    /**
     * The last non-null surface handed to setSurface. It is released together with the player in
     * release.
     */
    var mySurface: Surface? = null

    init {
        logI("init ali vod player")
        mVodPlayer.run {
            enableLog(false)

            setAutoPlay(false)//防止prepareAsync后自动播放

            // The player's config object is read, edited and then written back with setConfig.
            var  config = config
            config.mMaxDelayTime = 5000
            config.mMaxBufferDuration = 50000
            config.mHighBufferDuration = 3000
            config.mStartBufferDuration = 500
            setConfig(config)

            setOnPreparedListener {
                logI("on prepared")
                notifyOnPrepared()
            }
            setOnRenderingStartListener {
                //第一帧,相当于ijk 得onInfo
                logI("on rending start")

                notifyOnInfo(MEDIA_INFO_VIDEO_RENDERING_START, 0)
            }
            setOnCompletionListener {
                logI("on complete")
                isPlaying = false
                notifyOnCompletion()
            }
            setOnLoadingStatusListener(object : IPlayer.OnLoadingStatusListener {
                override fun onLoadingBegin() {
                    logI("on loading begein")
                    mIsLoading = true
                    notifyOnInfo(MEDIA_INFO_BUFFERING_START, 0)

                }

                override fun onLoadingProgress(percent: Int, netSpeed: Float) {
                    logI("on loading pgs:$percent 、$netSpeed")
                    // Forwards netSpeed scaled by 100, not percent. For example, a netSpeed of 1.5
                    // is reported as 150.
                    notifyOnBufferingUpdate((netSpeed * 100).toInt())
                }

                override fun onLoadingEnd() {
                    logI("on loading end")
                    mIsLoading = false
                    notifyOnInfo(MEDIA_INFO_BUFFERING_END, 100)

                }

            })
            setOnInfoListener { bean ->
                logI("onInfo: code=${bean.code},value=${bean.extraValue}")
                when (bean.code) {
                    // Ignoring positions during buffering keeps getCurrentPosition at the last
                    // position reached before loading began.
                    InfoCode.CurrentPosition -> if (!mIsLoading) {
                        //获取当前播放位置
                        curPosition = bean.extraValue
                    }
                    InfoCode.BufferedPosition //获取当前缓冲位置
                    -> {
                        bufferedPosition = bean.extraValue
                    }
                    InfoCode.VideoCodecNotSupport, InfoCode.VideoDecoderDeviceError -> {
                        //error
                        logE("oninfo: code=${bean.code},value=${bean.extraValue}")
                        isPlaying = false
                        mIsLoading = false
                    }
                    else -> notifyOnInfo(0, 0)
                }
            }
            setOnErrorListener { errorInfo ->
                logE("onerror:errorCode:${errorInfo.code} 、errorMsg:${errorInfo.msg}")
                isPlaying = false
                mIsLoading = false
                // The five timeout codes map to MEDIA_ERROR_TIMED_OUT. Any other code is reported
                // as error 0.
                when (errorInfo.code) {
                    ErrorCode.ERROR_LOADING_TIMEOUT, ErrorCode.ERROR_NETWORK_CONNECT_TIMEOUT, ErrorCode.ERROR_ARTP_PLAY_TIMEOUT, ErrorCode.ERROR_ARTP_ARTP_MEDIA_INFO_TIMEOUT, ErrorCode.ERROR_ARTP_PACKET_RECV_TIMEOUT -> notifyOnError(MEDIA_ERROR_TIMED_OUT, 0)
                    else -> notifyOnError(0, 0)
                }

                // Every error is also posted to LogReporter after listeners have been notified.
                LogReporter.getInstance().postNativeError("exception", "阿里播放器报错", "{" + "errorCode = ${errorInfo.code} 、errorMsg = ${errorInfo.msg}}", null)
            }

            setOnSeekCompleteListener {
                logI("setOnSeekCompleteListener")
                notifyOnSeekComplete()
            }
            setOnVideoSizeChangedListener { width, height ->
                logI("onVideoSizeChanged: width:$width height:$height")

                notifyOnVideoSizeChanged(width, height, 0, 0)
            }
        }
    }

    /**
     * Returns the cached value from CurrentPosition info events or from the last seekTo.
     * mVodPlayer is not queried.
     */
    override fun getCurrentPosition(): Long {
        return curPosition
    }

    override fun getDataSource(): String? {
        return videoUrl
    }

    override fun getDuration(): Long {
            return mVodPlayer.duration
    }

    override fun getVideoHeight(): Int {
            return mVodPlayer.videoHeight
    }

    override fun getVideoWidth(): Int {
            return mVodPlayer.videoWidth
    }

    override fun isLooping(): Boolean {
            return mVodPlayer.isLoop
    }

    override fun isPlaying(): Boolean {

        return isPlaying
    }

    override fun pause() {

            mVodPlayer.pause()
    }

    override fun prepareAsync() {

            mVodPlayer.prepare()
    }

    fun redraw() {
        mVodPlayer.redraw()
    }

    /**
     * The stored surface is released before the player, and the field is cleared afterwards so a
     * second release skips it.
     */
    override fun release() {
        logI("release")
        isPlaying = false
        if (mySurface != null) {
            mySurface!!.release()
        }
        mVodPlayer.release()
        mySurface = null
    }

    override fun reset() {
        isPlaying = false
            mVodPlayer.reset()
    }

    override fun seekTo(curPosition: Long) {
            //时长无效时不跳转
        logI("seekTo=$curPosition")
        // The position is clamped to the range 0 to duration. With a duration of 60000, a request
        // for 70000 seeks to 60000 and a request for -5 seeks to 0.
        if (duration <= 0){
            return
        }
            val position = when {
                curPosition < 0 -> 0L
                curPosition > duration -> duration
                else -> curPosition
            }
        // The cached position is set before the seek so getCurrentPosition reflects the target
        // immediately.
        this.curPosition = position
        logI("seek to ${this.curPosition}")
            mVodPlayer.seekTo(this.curPosition)
    }

    override fun setAudioStreamType(streamtype: Int) {

    }

    /**
     * Only the URI's string form is used. The context is not used, and the headers overload below
     * forwards here without its headers.
     */
    override fun setDataSource(context: Context?, uri: Uri?) {
       setDataSource(uri?.toString())
    }

    override fun setDisplay(holder: SurfaceHolder?) {
        holder?.apply{
            mVodPlayer.setDisplay(this)
        }
    }

    override fun setKeepInBackground(keepInBackground: Boolean) {

    }

    override fun setLogEnabled(enable: Boolean) {
        mVodPlayer.enableLog(enable)
    }

    override fun setLooping(isLooping: Boolean) {
        mVodPlayer.isLoop = isLooping
    }

    fun setSpeed(speed: Float) {
        // Speeds outside 0.5 to 2.0 are ignored and the previous speed is kept. For example, 1.5
        // is applied but 3.0 is not.
        if (speed in mSpeedRange) {
            mVodPlayer.speed = speed
        }
    }

    override fun setWakeMode(context: Context?, mode: Int) {

    }

    override fun setScreenOnWhilePlaying(screenOn: Boolean) {

    }

    /**
     * A null surface is ignored, so the current surface stays attached.
     */
    override fun setSurface(surface: Surface?) {
        surface?.apply {
            mySurface = this
            mVodPlayer.setSurface(this)
        }
    }

    override fun setVolume(leftVolume: Float, rightVolume: Float) {
            mVodPlayer.setVolume(leftVolume)
    }

    override fun start() {
        isPlaying = true
            mVodPlayer.start()
    }

    override fun stop() {
        isPlaying = false
            mVodPlayer.stop()
    }

    override fun setDataSource(context: Context?, uri: Uri?, headers: Map<String, String>?) {
        setDataSource(context, uri)
    }

    /**
     * File descriptors are not supported. The call only logs and sets no source.
     */
    override fun setDataSource(fd: FileDescriptor?) {
        logI("setDataSource fai")
    }

    /**
     * A null or blank URL is ignored, and the previous videoUrl and source are kept.
     */
    override fun setDataSource(url: String?) {
        if (url.isNullOrBlank()){
            logI("setDataSource empty")
            return
        }
        logI("setDataSource :$url")
        this.videoUrl = url
            mVodPlayer.run {
                setDataSource(UrlSource().apply {
                this.uri = url
                })
            }
    }

    override fun getTrackInfo(): Array<ITrackInfo>? {
        return null
    }

    /**
     * A numerator and denominator of 1 report a square sample aspect ratio.
     */
    override fun getVideoSarNum(): Int {
        return 1
    }

    override fun getVideoSarDen(): Int {
        return 1
    }

    override fun getAudioSessionId(): Int {
        return 1
    }

    override fun isPlayable(): Boolean {
        return true
    }

    override fun getMediaInfo(): MediaInfo? {
        return null

    }

    private fun logI(msg : String){
    }
    private fun logE(msg : String){
    }
}
