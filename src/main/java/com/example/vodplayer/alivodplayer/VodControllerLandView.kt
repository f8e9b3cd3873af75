/*
 * Runs the landscape playback controls overlay on top of a VideoPlayer that must be handed in
 * through setPlayer before any control is used. User input goes out to vodPlayer as play, pause,
 * seek, speed and track calls, and VodViewListener callbacks come back in to update the seek bar,
 * the labels, the loading spinner and the cover. While the user drags the seek bar or scrolls
 * horizontally, the seekable flag makes incoming playback positions be ignored, and seekPosition
 * keeps the position that the scroll offsets are added to. A single Handler runs the 5000 ms
 * auto-hide of the top and bottom bars; each new schedule replaces the pending one, and detaching
 * cancels it.
 */
package com.example.vodplayer.alivodplayer

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import com.aliyun.player.nativeclass.TrackInfo
import com.aliyun.thumbnail.ThumbnailBitmapInfo
import com.example.vodplayer.R
import com.example.vodplayer.alivodplayer.dialog.PlaybackSpeedDialog
import com.example.vodplayer.alivodplayer.dialog.VodTrackDialog
import com.example.vodplayer.base.DataLoader
import com.example.vodplayer.base.VideoPlayer
import com.example.vodplayer.base.VodViewListener
import com.example.vodplayer.base.model.PlayerError
import com.example.vodplayer.util.PlayerUtils

class VodControllerLandView(context: Context) : FrameLayout(context), VodViewListener {

    /**
     * Because it is lateinit, reading this before setPlayer throws
     * UninitializedPropertyAccessException, so a click or gesture before setPlayer would crash.
     */
    lateinit var vodPlayer: VideoPlayer<*>

    /**
     * This is only updated from player positions while seekable is true, so during a horizontal
     * scroll it stays at the position where the scroll began.
     */
    private var seekPosition: Long = 0

    /**
     * Set to false when a thumb drag or horizontal scroll starts and back to true when it ends, so
     * setSeekPosition does not move the bar under the user's finger.
     */
    private var seekable = true

    /**
     * Created with no Looper, so it posts to the looper of the thread that builds the view. It is
     * cleared with a null token, so at most one auto-hide is pending.
     */
    private val handler = Handler()


    init {
        inflate(context, R.layout.view_land_vod_controller, this)

        findViewById<ImageView>(R.id.btn_start).setImageResource(R.drawable.icon_vod_player_play)
        findViewById<LinearLayout>(R.id.item_land_pgs_thumb).visibility = View.GONE
        // Progress is in thousandths of the duration: with a 200000 ms video, progress 250 means
        // 50000 ms.
        findViewById<SeekBar>(R.id.view_seek).max = 1000

        findViewById<ImageView>(R.id.btn_start).setOnClickListener {
            scheduleHide()
            if (vodPlayer.isPlaying()) {
                // The icon changes only when pause or start returns true, so a failed call leaves
                // the icon showing the real state.
                if (vodPlayer.pause())
                    findViewById<ImageView>(R.id.btn_start).setImageResource(R.drawable.icon_vod_player_play)
            } else if (vodPlayer.start())
                findViewById<ImageView>(R.id.btn_start).setImageResource(R.drawable.icon_vod_player_pause)
        }
        
        findViewById<SeekBar>(R.id.view_seek).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            private var tracking = false
            // This also fires for programmatic changes from setProgressTo, which keeps the time
            // label in step. The preview appears only while the thumb is being dragged.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                seekBar?.let {
                    val seekTime = calcPosition(seekBar)
                    findViewById<TextView>(R.id.view_current_positions).text = PlayerUtils.formatTime(seekTime)
                    if (tracking) {
                        showSeekPreview(seekTime, vodPlayer.getDuration())
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // Cancels the pending auto-hide so the bars stay visible while dragging.
                // onStopTrackingTouch schedules it again.
                handler.removeCallbacksAndMessages(null)
                seekable = false
                tracking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                scheduleHide()
                // Example: progress 500 of 1000 on a 120000 ms video gives rate 0.5 and a seek to
                // 60000 ms.
                val rate = (seekBar?.progress ?: 0)  * 1f / findViewById<SeekBar>(R.id.view_seek).max
                val seekTime = (rate * vodPlayer.getDuration()).toLong()
                vodPlayer.seekTo(seekTime, 0L)

                seekable = true

                tracking = false
                findViewById<LinearLayout>(R.id.item_land_pgs_thumb).visibility = View.GONE
            }

        })
        findViewById<VodGestureView>(R.id.view_vod_touch).setOnVodGuestureListener(object : VodGestureView.OnVodGestureListener {
            override fun onHorizontalScroll(distance: Float) {
                seekable = false
                val duration = vodPlayer.getDuration()
                if (duration > 0 && width > 0) {
                    // One full view width of scroll covers the whole duration: with width 2000 px
                    // and duration 600000 ms, 100 px gives an offset of 30000 ms.
                    val offset = (distance * duration / width).toLong()
                    val newTime = seekPosition + offset
                    showControls()
                    // setProgressTo ignores times outside 0..duration, so overshooting leaves the
                    // bar at its last valid value. showSeekPreview also skips negative times.
                    setProgressTo(newTime)
                    showSeekPreview(newTime, vodPlayer.getDuration())
                }
            }

            override fun onTouchDown() {
            }

            override fun onVerticalScroll(distance: Float) {
            }

            override fun onHorizontalScrollEnd(distance: Float) {
                // Seeks to the bar's position rather than the raw scroll time, so an overshoot
                // lands on the last in-range value.
                vodPlayer.seekTo(calcPosition(findViewById(R.id.view_seek)), 0L)
            }

            override fun onTouchUp() {
                // seekable is restored here, not in onHorizontalScrollEnd, so player positions
                // resume only after the finger is lifted.
                seekable = true
                findViewById<LinearLayout>(R.id.item_land_pgs_thumb).visibility = View.GONE
                scheduleHide()
            }

            override fun onSingleTap() {
                // When the bars are visible, a tap hides them at once. When they are hidden, a tap
                // shows them and starts a new 5000 ms timer.
                if (areControlsVisible()) hideControls()
                else {
                    showControls()
                    scheduleHide()
                }
            }

            override fun onDoubleTap() {
                if (vodPlayer.isPlaying()) {
                    if (vodPlayer.pause())
                        findViewById<ImageView>(R.id.btn_start).setImageResource(R.drawable.icon_vod_player_play)
                } else if (vodPlayer.start())
                    findViewById<ImageView>(R.id.btn_start).setImageResource(R.drawable.icon_vod_player_pause)
            }
        })

        findViewById<ImageView>(R.id.btn_nav_back).setColorFilter(Color.WHITE)
        findViewById<ImageView>(R.id.btn_nav_back).setOnClickListener {
            scheduleHide()
            // Throws ClassCastException unless the view was built with an Activity context.
            val p = context as Activity
            if (PlayerUtils.isLandscape(p)) {
                PlayerUtils.setLandscape(p, false)
            } else p.onBackPressed()
        }

        findViewById<TextView>(R.id.btn_switch_speed).setOnClickListener {
            val dialog = PlaybackSpeedDialog(context, getCurrentSpeed())
            dialog.onSpeedSelected = { speed ->
                vodPlayer.setSpeed(speed)
            }
            dialog.show()
            // Hides the bars without scheduling a hide; they come back on the next tap.
            hideControls()
        }

        findViewById<ProgressBar>(R.id.view_loading).visibility = View.GONE
        findViewById<ImageView>(R.id.view_cover).visibility = View.VISIBLE
        // The track button stays hidden until updateTrackButton finds a current TrackInfo.
        findViewById<TextView>(R.id.btn_switch_track).visibility = View.GONE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Each time the view is attached, the bars show for 5000 ms and then hide.
        showControls()
        scheduleHide()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops a pending hide from running after the view leaves the window.
        handler.removeCallbacksAndMessages(null)
    }

    private fun showControls() {
        findViewById<FrameLayout>(R.id.layout_top).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.layout_bottom).visibility = View.VISIBLE
    }

    private fun hideControls() {
        findViewById<FrameLayout>(R.id.layout_top).visibility = View.GONE
        findViewById<FrameLayout>(R.id.layout_bottom).visibility = View.GONE
    }

    private fun scheduleHide() {
        // Clearing before posting means every interaction restarts the full 5000 ms delay instead
        // of adding another timer.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(object : Runnable {
            override fun run() = hideControls()
        }, 5000)
    }

    private fun areControlsVisible(): Boolean {
        // Returns true only when both bars are visible; if either one is hidden, a single tap
        // shows both.
        return findViewById<FrameLayout>(R.id.layout_top).visibility == View.VISIBLE &&
                findViewById<FrameLayout>(R.id.layout_bottom).visibility == View.VISIBLE
    }

    private fun setSeekPosition(seekTime: Long) {
        // Positions that arrive while the user is seeking are dropped entirely, not stored for
        // later.
        if (seekable) {
            this.seekPosition = seekTime
            setProgressTo(seekTime)
        }
    }

    private fun setProgressTo(position: Long) {
        val duration = vodPlayer.getDuration()
        // Guards against dividing by zero before the duration is known. Example: position 30000 ms
        // of 120000 ms gives progress 250.
        if (duration <= 0) return
        if (position in 0..duration) {
            findViewById<SeekBar>(R.id.view_seek).progress = (position * 1f / duration * findViewById<SeekBar>(R.id.view_seek).max).toInt()
            findViewById<TextView>(R.id.view_current_positions).text = PlayerUtils.formatTime(position)
        }
    }

    override fun showPauseButton() {
        findViewById<ImageView>(R.id.btn_start).setImageResource(R.drawable.icon_vod_player_pause)
    }

    override fun showPlayButton() {
        findViewById<ImageView>(R.id.btn_start).setImageResource(R.drawable.icon_vod_player_play)
    }

    fun getContainer(): View {
        return this
    }

    override fun attachTo(layout: FrameLayout?) {
        layout?.addView(getContainer(), LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun onLayoutAttached(layout: FrameLayout?) {

    }

    override fun setPlayer(player: VideoPlayer<*>?) {
        // Throws NullPointerException if null is passed. The speed label starts from option 3, or
        // shows "0.0x" if that is not a Float.
        this.vodPlayer = player!!
        findViewById<TextView>(R.id.btn_switch_speed).text = "${getCurrentSpeed()}x"
    }

    override fun showLoading() {
        findViewById<ProgressBar>(R.id.view_loading).visibility = View.VISIBLE
    }

    override fun showDuration() {
        findViewById<TextView>(R.id.view_duration).text = PlayerUtils.formatTime(vodPlayer.getDuration())
        // Gives the gesture view the duration, which is known once this callback fires.
        findViewById<VodGestureView>(R.id.view_vod_touch).setVideoDuration(vodPlayer.getDuration())
        updateTrackButton()
    }

    override fun hideCover() {
        findViewById<ProgressBar>(R.id.view_loading).visibility = View.GONE
        findViewById<ImageView>(R.id.view_cover).visibility = View.GONE
    }

    override fun hideLoading() {
        findViewById<ProgressBar>(R.id.view_loading).visibility = View.GONE
    }

    override fun showBuffering(progress: Float, clkPerMin: Float) {
        findViewById<ProgressBar>(R.id.view_loading).visibility = View.VISIBLE
    }

    override fun onTimeUpdate(bufferedPosition: Long) {

    }

    override fun onPositionChanged(currentPosition: Long) {
        if (vodPlayer.getDuration() > 0) {
            setSeekPosition(currentPosition)
        }
    }

    override fun onPrepared() {

    }

    override fun resetView() {
        showControls()
        findViewById<ImageView>(R.id.view_cover).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.view_loading).visibility = View.GONE
        findViewById<SeekBar>(R.id.view_seek).progress = 0
        findViewById<ImageView>(R.id.btn_start).setImageResource(R.drawable.icon_vod_player_play)
    }

    /**
     * Code 2 refreshes the track button, code 3 relabels the speed when the value is a Float, and
     * code 5 shows a ThumbnailBitmapInfo in the preview with its corners rounded by 30f. Any other
     * code is ignored.
     */
    override fun onEvent(infoCode: Int, extraValue: Any?) {
        when (infoCode) {
            2 -> {
                updateTrackButton()
            }
            3 -> {
                if (extraValue is Float)
                    findViewById<TextView>(R.id.btn_switch_speed).text = "${extraValue}x"
            }
            5 -> {
                if (extraValue is ThumbnailBitmapInfo) {
                    findViewById<ImageView>(R.id.view_land_pgs_thumb).setImageBitmap(PlayerUtils.roundCorners(extraValue.thumbnailBitmap, 30f))
                }
            }
        }
    }

    override fun onError(errorCode: Int, errorEvent: PlayerError?) {
        findViewById<ProgressBar>(R.id.view_loading).visibility = View.GONE
    }

    override fun setHidden(isLandscape: Boolean) {
        // This controller is visible only in landscape and fully removed from layout otherwise.
        if (isLandscape) visibility = View.VISIBLE else visibility = View.GONE
    }

    fun getUiProgress(): Float {
        // Returns a fraction from 0 to 1, for example 0.25 for progress 250.
        return findViewById<SeekBar>(R.id.view_seek).progress * 1f / findViewById<SeekBar>(R.id.view_seek).max
    }

    fun setActions(childView: View) {
        // Removes any earlier action view, so only one is shown at a time.
        findViewById<FrameLayout>(R.id.layout_actions).removeAllViews()
        findViewById<FrameLayout>(R.id.layout_actions).addView(childView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun setCover(imgLoader: DataLoader<ImageView>) {
        imgLoader.loadDatas(findViewById(R.id.view_cover))
    }

    @Suppress("UNCHECKED_CAST")
    private fun updateTrackButton() {
        // Option 2 is read as the current TrackInfo. If it is absent or of another type, the
        // button is hidden.
        val techTrack = vodPlayer.getOption(2)
        if (techTrack !is TrackInfo) {
            findViewById<TextView>(R.id.btn_switch_track).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.btn_switch_track).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btn_switch_track).text = PlayerUtils.definitionName(techTrack)
            // The option 1 list is cast unchecked and filtered to TYPE_VOD. If nothing is left, no
            // click listener is set here.
            vodPlayer.getOption(1)?.let { trackList ->
                val tracks = (trackList as List<TrackInfo>).filter {
                    it.type == TrackInfo.Type.TYPE_VOD
                }

                if (tracks.isNotEmpty()) {
                    findViewById<TextView>(R.id.btn_switch_track).setOnClickListener {
                        // Reads the current track when the button is clicked, so the dialog marks
                        // the one selected at that moment.
                        val dialog = VodTrackDialog(context, tracks, vodPlayer.getOption(2) as? TrackInfo)
                        dialog.onTrackSelected = { selecTrack: Int ->
                            vodPlayer.setOption(2, selecTrack)
                        }
                        dialog.show()
                        hideControls()
                    }
                }
            }
        }
    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.view_title).text = title
    }

    private fun calcPosition(seekBar: SeekBar?): Long {
        // A null seek bar gives 0. Otherwise the result is progress divided by max, multiplied by
        // the duration.
        return seekBar?.let {
            val rate = seekBar.progress * 1f / seekBar.max
            (rate * vodPlayer.getDuration()).toLong()
        } ?: 0
    }

    private fun showSeekPreview(position: Long, duration: Long) {
        // Negative values skip the whole preview, including the thumbnail request.
        if (duration >= 0 && position >= 0) {
            findViewById<LinearLayout>(R.id.item_land_pgs_thumb).visibility = View.VISIBLE

            val curPos = PlayerUtils.formatTime(position)
            val durationDate = PlayerUtils.formatTime(duration)

            findViewById<TextView>(R.id.view_land_pgs_current).text = curPos
            findViewById<TextView>(R.id.view_land_pgs_max).text = " / $durationDate"

            // Code 5 also arrives in onEvent, where a ThumbnailBitmapInfo fills the preview
            // image.
            vodPlayer.setOption(5, position)
        }
    }

    private fun getCurrentSpeed(): Float {
        // Returns 0f when option 3 is missing or not a Float.
        return vodPlayer.getOption(3) as? Float ?: 0f
    }

}
