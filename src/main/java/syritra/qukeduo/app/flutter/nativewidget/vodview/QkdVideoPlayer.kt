/*
 * Wraps the GSY standard player with its own layout and controls for on-demand video inside an
 * Activity, driving fullscreen by rotating that Activity rather than opening a separate window.
 * Orientation buttons request landscape or portrait, and onConfigurationChanged then swaps which
 * controls are shown. A seek requested before the duration is known is kept as a percentage in
 * pendingSeekPercent and turned into the library's start offset in onPrepared, which
 * startAfterPrepared may then reset to zero. Errors with code -110 are routed either to the
 * timeOutWhenPlayLocal callback for local sources or to the library's network retry.
 */
package syritra.qukeduo.app.flutter.nativewidget.vodview

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap

import com.shuyu.gsyvideoplayer.utils.Debuger
import com.shuyu.gsyvideoplayer.utils.NetworkUtils
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

import app.log.adapter.logError
import app.log.adapter.logInfo
import app.video.manager.PlayerManagerHolder

import app.flutter.bridge.dialog.VodSpeedDialog
import app.flutter.bridge.listener.LambdaClickListener
import app.learn.progress.HomeClassHelper
import core.common.base.share.type.ShareType
import core.common.base.util.loadImageUrl
import core.common.base.util.str

import java.io.File
import java.net.URI

import ui.view.helper.ViewBackgroundHelper

import syritra.qukeduo.app.R
import syritra.qukeduo.app.unit.featured.dialog.SimpleShareDialog
import syritra.qukeduo.app.unit.player.alivod.AliVodIjkPlayer
import syritra.qukeduo.app.view.VodMarkView

/**
 * Video player
 */
class QkdVideoPlayer : StandardGSYVideoPlayer {

    /**
     * Both constructors pass straight to the library; the context must be an Activity, because the
     * activity field below casts it without a check and construction fails otherwise.
     */
    @JvmOverloads
    constructor(ctx: Context, attrs: AttributeSet? = null) : super(ctx, attrs)

    private val TAG = "QkdVideoPlayer"

    /**
     * All orientation changes and the back action go through this Activity.
     */
    private var activity: Activity = context as Activity

    private var speedView: TextView

    /**
     * Both share fields start empty, and the share button does nothing until shareUrl holds
     * non-blank text.
     */
    var shareTitle = ""
    var shareUrl = ""

    /**
     * 设置视频封面
     */
    var coverUrl: String? = null
        set(value) {
            // The value is stored even when null or blank, but only a non-blank URL builds a new
            // center-cropped thumbnail; otherwise the thumbnail already set stays in place.
            field = value
            if (!value.isNullOrBlank()) {
                val imageView = ImageView(context)
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                imageView.loadImageUrl(value)
                super.setThumbImageView(imageView)
            }
        }

    private fun setLandscape() {
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    private fun setPortrait() {
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }


    /** flutter里播放器回调 */
    var timeOutWhenPlayLocal: ((videoPath: String) -> Unit) = {}

    var btnVodDownload: ImageView

    /**
     * A single dialog instance is reused on every speed-button click, and SpeedButtonListener
     * registers its callback again each time.
     */
    val qkdVodSpeedDialog = VodSpeedDialog(activity)

    /**
     * The lookups in this block expect vod_video_layout_standard to contain the download, speed
     * and share ids. The watermark is added last, so it is drawn above every other child and
     * covers the whole player.
     */
    init {
        Debuger.disable()

        // A tap anywhere on the player shows or hides the controls.
        this.setOnClickListener { onClickUiToggle() }

        btnVodDownload = findViewById(R.id.btn_video_download)

        // The custom enter icon replaces the library default, and it is applied to the button at
        // once.
        mEnlargeImageRes = R.drawable.vod_fullscreen_enter
        mFullscreenButton.setImageResource(mEnlargeImageRes)

        // The bottom bar fades from transparent at the top to a dark tint at the bottom.
        ViewBackgroundHelper.setBackgroundDrawable(
            mBottomContainer,
            GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(
                    Color.TRANSPARENT,
                    Color.parseColor("#9d000000")
                )
            )
        )

        // The button only flips the requested orientation; the controls change later, when
        // onConfigurationChanged reports the new orientation.
        fullscreenButton.setOnClickListener(LambdaClickListener {
            if (activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) setPortrait() else setLandscape()
        })

        speedView = findViewById(R.id.speed)
        speedView.setOnClickListener(SpeedButtonListener())

        backButton.setColorFilter(Color.WHITE)

        // In landscape, back returns to portrait; only in portrait does it leave the Activity.
        backButton.setOnClickListener(LambdaClickListener {
            if (activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setPortrait()
            } else {
                activity.onBackPressed()
            }
        })

        val shareBtn = findViewById<ImageView>(R.id.btn_share)
        shareBtn.setOnClickListener(LambdaClickListener {
            if (shareUrl.isNotBlank()) {
                SimpleShareDialog(context)
                    .withShareType(
                        ShareType.WX,
                        ShareType.WX_TIMELINE
                    )
                    .withNewsShare(
                        shareUrl, shareTitle,
                        str(R.string.syritra_qukeduo_share_description),
                        ContextCompat.getDrawable(context, R.drawable.vod_logo)
                            ?.toBitmap()!!
                    )
                    .show()
            }
        })

        // 添加水印
        addView(
            VodMarkView(context),
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        )
    }


    /**
     * initInflate uses this id to build the player's view tree.
     */
    override fun getLayoutId(): Int {
        return R.layout.vod_video_layout_standard
    }

    /**
     * The three setUp overloads only log the URL and then pass every argument to the library
     * unchanged.
     */
    override fun setUp(url: String?, cacheWithPlay: Boolean, title: String?): Boolean {
        log("setup url=$url")
        return super.setUp(url, cacheWithPlay, title)
    }

    override fun setUp(url: String?, cacheWithPlay: Boolean, cachePath: File?, title: String?): Boolean {
        log("setup url=$url")
        return super.setUp(url, cacheWithPlay, cachePath, title)
    }

    override fun setUp(url: String?, cacheWithPlay: Boolean, cachePath: File?, title: String?, isLooped: Boolean): Boolean {
        log("setup url=$url")
        return super.setUp(url, cacheWithPlay, cachePath, title, isLooped)
    }

    private fun log(s: String) {
        Log.i(TAG, s)
    }

    /**
     * Inflates without attaching to the parent, then adds the view filling the player, so the
     * layout's root params are replaced by MATCH_PARENT.
     */
    override fun initInflate(context: Context) {
        val inflate = LayoutInflater.from(context).inflate(this.layoutId, this, false)
        addView(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * A null configuration is treated as portrait.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        if (newConfig != null && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("mmmm", "land")
            showLandscapeUi()
        } else {
            showPortraitUi()
        }
    }

    /**
     * Landscape shows only the speed control, while portrait shows fullscreen, share and download
     * instead, so the two sets never appear together.
     */
    fun showLandscapeUi() {
        speedView.visibility = View.VISIBLE
        fullscreenButton.visibility = View.GONE
        findViewById<ImageView>(R.id.btn_share).visibility = View.GONE
        btnVodDownload.visibility = View.GONE
    }

    fun showPortraitUi() {
        speedView.visibility = View.GONE
        fullscreenButton.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.btn_share).visibility = View.VISIBLE
        btnVodDownload.visibility = View.VISIBLE
    }

    /**
     * Each attach restarts the progress updates and the timer that hides the controls.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startProgressTimer()
        startDismissControlViewTimer()
    }

    override fun onClick(v: View?) {
        log("onclick v=$v | mThumbPlay=$mThumbPlay")
        super.onClick(v)

        // A thumbnail tap that the library does not turn into playback, because there is no URL or
        // thumb play is off, still toggles the controls.
        if (v?.id == com.shuyu.gsyvideoplayer.R.id.thumb && (TextUtils.isEmpty(mUrl) || !mThumbPlay)) {
            onClickUiToggle()
        }
    }

    override fun onClickUiToggle() {
        log("onClickUiToggle currentSt=$mCurrentState")
        super.onClickUiToggle()
        // In state -1 this method handles the bottom bar itself: a visible bar clears every
        // control, and a hidden one shows all of them and restarts the auto-hide timer.
        if (mCurrentState == -1) {
            mBottomContainer?.apply {
                if (visibility == View.VISIBLE) {
                    changeUiToCompleteClear()
                } else {
                    changeUiToCompleteShow()
                    startDismissControlViewTimer()
                }
            }

        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        super.onStartTrackingTouch(seekBar)
        log("onStartTrackingTouch|isMainThread=${Looper.getMainLooper() == Looper.myLooper()}")
    }

    /**
     * After a drag, the library handles the seek once the video has played and its duration is
     * known; otherwise the position goes through seekToProgress, which may keep it until
     * preparation.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        super.onStopTrackingTouch(seekBar)
        log("onStopTrackingTouch|isMainThread=${Looper.getMainLooper() == Looper.myLooper()}")
        if (mHadPlay && duration > 0) {
            return
        }
        seekBar?.let { seekToProgress(it.progress) }
    }

    /**
     * Zero means nothing is pending, so a request for 0% made before preparation cannot be told
     * apart from no request.
     */
    private var pendingSeekPercent: Int = 0

    /**
     * Seeks to a percentage of the duration, or keeps it until the video is prepared.
     */
    fun seekToProgress(progress: Int) {
        log("$TAG seekWithSeekBar|progress=$progress|duration$duration")
        // The percentage uses integer arithmetic, so 25 with a duration of 200000 ms seeks to
        // 50000 ms.
        if (duration > 0) {
            // 视频数据准备好了，
            seekTo(progress * duration / 100)
        } else {
            pendingSeekPercent = progress
        }
    }

    /**
     * Setting mSeekOnStart before super.onPrepared lets the library start from the stored point.
     * For example, 50 with a duration of 600000 gives 300000 ms, and the pending value is then
     * cleared so it applies only once.
     */
    override fun onPrepared() {
        if (pendingSeekPercent > 0) {
            mSeekOnStart = pendingSeekPercent * duration / 100.toLong()
            pendingSeekPercent = 0
        }

        super.onPrepared()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    /**
     * State 2 shows the hover image; every other state shows the normal image.
     */
    override fun updateStartImage() {
        val mStartButton = this.mStartButton as ImageView
        if (mCurrentState == 2) {
            mStartButton.setImageResource(R.drawable.vod_play_hover)
        } else {
            mStartButton.setImageResource(R.drawable.vod_play_normal)
        }
    }

    /**
     * After the library's normal-state layout, the bottom bar is forced visible.
     */
    override fun changeUiToNormal() {
        super.changeUiToNormal()
        setViewShowState(mBottomContainer, View.VISIBLE)
    }

    /**
     * The library's error handling runs first. Nothing else happens after a network change; other
     * error codes are only logged.
     */
    override fun onError(what: Int, extra: Int) {
        super.onError(what, extra)
        logInfo("$TAG onError|what=$what|extra=$extra")
        if (mNetChanged) {
            return
        }
        // For -110, a local source is handed to the callback with its original URL. A remote
        // source with the network up is retried through the library's network-error logic, while
        // with no network the error is only logged.
        if (-110 == what) {
            if (isLocalUrl()) {
                timeOutWhenPlayLocal.invoke(mOriginUrl)
            } else {
                if (NetworkUtils.isAvailable(context)) {
                    logInfo("$TAG onError|currentPosition=$currentPositionWhenPlaying")
                    netWorkErrorLogic()
                } else {
                    logError("$TAG onError|no network")
                }
            }
        }
    }

    override fun onSurfaceDestroyed(surface: Surface?): Boolean {
        return super.onSurfaceDestroyed(surface)
    }

    /**
     * After the surface appears or is updated, redrawPlayer asks an AliVodIjkPlayer to redraw onto
     * it.
     */
    override fun onSurfaceAvailable(surface: Surface?) {
        super.onSurfaceAvailable(surface)
        redrawPlayer()
    }

    override fun onSurfaceUpdated(surface: Surface?) {
        super.onSurfaceUpdated(surface)
        redrawPlayer()
    }

    /** Redraws the current media player when it is an AliVodIjkPlayer. */
    private fun redrawPlayer() {
        // The manager, its player or its media player may each be null, and then nothing is
        // redrawn.
        val realPlayer = PlayerManagerHolder.instance()?.getPlayer()?.mediaPlayer

        if (realPlayer is AliVodIjkPlayer)
            realPlayer.redraw()
    }

    /**
     * seekOnStart is in milliseconds, but both values are given to HomeClassHelper in whole
     * seconds, so 90500 ms becomes 90. A start point it rejects is reset, and playback then begins
     * from the start.
     */
    override fun startAfterPrepared() {
        Log.i("mmm", "seek = $seekOnStart ,duration = $duration")
        if (seekOnStart > 0 && !HomeClassHelper.isEligibleRange(
                (seekOnStart / 1000).toInt(),
                duration/1000
            )
        ) {
            seekOnStart = 0
        }
        super.startAfterPrepared()
    }

    /**
     * In states 3 and 7, the position comes from the video manager, or from mCurrentPosition when
     * there is no manager; all other states use the library's result.
     */
    override fun getCurrentPositionWhenPlaying(): Int {
        val position: Int
        if (mCurrentState == 3 ||
            mCurrentState == 7) {
            position = (getGSYVideoManager()?.currentPosition ?: mCurrentPosition).toInt()
            return position
        }
        return super.getCurrentPositionWhenPlaying()
    }

    /**
     * Child views, the texture render and the display surface are cleared before the library
     * releases the player.
     */
    override fun release() {
        this.removeAllViews()
        mTextureViewContainer?.removeAllViews()
        mTextureView?.releaseRender()
        setDisplay(null)
        super.release()
    }


    /**
     * A null or blank origin URL is never local, so -110 errors for it take the remote branch.
     */
    private fun isLocalUrl(): Boolean {
        if (mOriginUrl == null || mOriginUrl.isBlank()) {
            return false
        }

        // URI.create throws IllegalArgumentException for malformed text. For example, "/sd
        // card/a.mp4" fails on the space, has no "://", and therefore counts as local.
        val uri = try {
            URI.create(mOriginUrl)
        } catch (e: IllegalArgumentException) {
            // A string that is not a valid URI is local unless it carries a non-file scheme.
            return !mOriginUrl.contains("://") || mOriginUrl.startsWith("file:", true)
        }

        // 如果没有scheme，或者有的scheme是file而不是http之类，说明这是本地视频
        return uri.scheme.isNullOrBlank() || uri.scheme.equals("file", true)
    }

    /**
     * After the library's error layout, the top and bottom bars are forced visible.
     */
    override fun changeUiToError() {
        super.changeUiToError()
        setViewShowState(mTopContainer, View.VISIBLE)
        setViewShowState(mBottomContainer, View.VISIBLE)
    }

    override fun releaseVideos() {
        super.releaseVideos()
    }

    inner class SpeedButtonListener : View.OnClickListener {
        override fun onClick(v: View?) {

            // Choosing a speed applies it to this player, writes the chosen gear into the button
            // label through the format string, and closes the dialog.
            qkdVodSpeedDialog.apply {
                setOnSpeedSelected {
                    this@QkdVideoPlayer.setSpeed(it.speedGear, true)
                    speedView.text = String.format(str(R.string.syritra_qukeduo_player_video_speed_button), it.speedGear)
                    dismiss()
                }
                show()
            }
        }
    }
}
