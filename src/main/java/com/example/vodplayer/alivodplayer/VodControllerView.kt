/*
 * Draws a tap- and swipe-driven control overlay on top of a video player and keeps it in step with
 * the player's callbacks. The init block wires the play button, seek bar, gesture view, fullscreen
 * and back buttons to the VideoPlayer assigned through setPlayer or vodPlayer, which has to be set
 * before any of them fire. Position callbacks pass through onPositionChanged into setPlayPosition,
 * which caches the position and moves the percentage seek bar unless a drag or swipe has cleared
 * seekEnabled. The top and bottom panels are hidden by one handler message posted 5000 ms after
 * the latest interaction, and that message is cleared on detach.
 */
package com.example.vodplayer.alivodplayer

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import com.example.vodplayer.R
import com.example.vodplayer.alivodplayer.dialog.PortraitProgressDialog
import com.example.vodplayer.base.DataLoader
import com.example.vodplayer.base.VideoPlayer
import com.example.vodplayer.base.VodViewListener
import com.example.vodplayer.base.model.PlayerError
import com.example.vodplayer.util.PlayerUtils

class VodControllerView(context: Context) : FrameLayout(context) , VodViewListener {
    /**
     * Being lateinit, reading this before setPlayer or the vodPlayer setter runs throws
     * UninitializedPropertyAccessException, so a tap or callback before wiring fails.
     */
    private lateinit var player: VideoPlayer<*>
    /**
     * Cleared while the user drags the seek bar or swipes horizontally so that incoming player
     * positions cannot pull the thumb away from the finger.
     */
    private var seekEnabled = true
    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * view; it only carries the auto-hide message.
     */
    private val handler:Handler = Handler()
    /**
     * Last position accepted by setPlayPosition; horizontal swipes measure their offset from this
     * value rather than from the seek bar.
     */
    private  var position:Long=0;

    var vodPlayer: VideoPlayer<*>
    get() = player
    set(value) {player=value}

    /**
     * One dialog is reused for every swipe: shown on the first scroll event, updated on each later
     * one and dismissed on touch up.
     */
    private val pgsDialog = PortraitProgressDialog(context)
    fun getVodPgsDialog():PortraitProgressDialog {
        return pgsDialog;
    }

    init{
        inflate(context,R.layout.view_vod_controller,this)
        // Starts on the play icon until the player reports playback through showPauseButton.
        findViewById<ImageView>(R.id.btn_start).setImageResource(R.drawable.icon_vod_player_play)
        findViewById<ImageView>(R.id.btn_start).setOnClickListener (object:OnClickListener{
            override fun onClick(v: View?) {
                scheduleAutoHide()
                // The icon changes only when pause or start returns true, so a refused call leaves
                // the button unchanged.
                if(player!!.isPlaying()){
                    if(player!!.pause()){
                        findViewById<ImageView>(R.id.btn_start).setImageResource(R.drawable.icon_vod_player_play)
                    }
                }else{
                    if(player!!.start()){
                        findViewById<ImageView>(R.id.btn_start).setImageResource(R.drawable.icon_vod_player_pause)
                    }
                }
            }

        })
        findViewById<SeekBar>(R.id.view_seek).setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Keeps the time label following the thumb during a drag, computed from progress
                // relative to the bar's max.
                seekBar?.let { findViewById<TextView>(R.id.view_current_positions).text= PlayerUtils.formatTime(getSeekPosition(it))}
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // Cancelling the pending hide keeps the panels up for the whole drag, and clearing
                // seekEnabled stops position updates from moving the thumb.
                handler.removeCallbacksAndMessages(null)
                seekEnabled=false
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                scheduleAutoHide()
                // Treats progress as a percentage: progress 25 with a 200000 ms duration gives
                // 0.25 * 200000 = 50000 ms.
                var msec=((seekBar?.progress ?: 0) *1.0f/100*player!!.getDuration()).toLong()
                player!!.seekTo(msec,0L)
                seekEnabled=true

            }

        })
        findViewById<VodGestureView>(R.id.view_vod_touch).setOnVodGuestureListener(object: VodGestureView.OnVodGestureListener {
            override fun onHorizontalScroll(scrollWidth: Float) {
                seekEnabled=false
                var duration: Long = player!!.getDuration()
                if (duration > 0 && width>0) {
                    // Adds the swipe's share of the width to the cached position: a 270 px swipe
                    // on a 1080 px view over 600000 ms adds 150000 ms; a negative width moves
                    // backwards. The result is not clamped.
                    val time: Long = position + ((scrollWidth * duration) / width).toLong()
                    // On the first scroll event of a swipe the dialog opens and the panels hide;
                    // later events only update the time.
                    if(!pgsDialog.isShowing()){
                        pgsDialog.showWithHeight(height)
                        hidePanels()
                    }
                    pgsDialog.updateProgress(time,player!!.getDuration())
                }

            }

            override fun onVerticalScroll(scrollHeighth: Float) {

            }

            override fun onSingleTap() {
                // Tapping hides visible panels at once; showing them also restarts the 5 s hide
                // timer.
                if(areControlsVisible()){
                    hidePanels()
                }else {
                    showPanels()
                    scheduleAutoHide()
                }
            }

            override fun onDoubleTap() {
                // Same toggle as the play button, but it does not restart the auto-hide timer.
                if(player!!.isPlaying()){
                    if(player!!.pause()){
                        findViewById<ImageView>(R.id.btn_start).setImageResource(R.drawable.icon_vod_player_play)
                    }
                }else{
                    if(player!!.start()){
                        findViewById<ImageView>(R.id.btn_start).setImageResource(R.drawable.icon_vod_player_pause)
                    }
                }
            }

            override fun onTouchDown() {
            }

            // Touch up re-enables position updates and closes the dialog; the seek itself is
            // issued in onHorizontalScrollEnd.
            override fun onTouchUp() {
                seekEnabled=true
                pgsDialog.dismiss()
            }

            override fun onHorizontalScrollEnd(scrollWidth: Float) {
                var duration:Long=player.getDuration()
                if(duration>0 &&width>0){
                    // Uses the same formula as onHorizontalScroll, so the seek lands on the time
                    // the dialog last showed.
                    var time:Long=position+ ((scrollWidth*duration)/width).toLong()
                    player!!.seekTo(time,0L)
                }

            }

        })
        findViewById<ImageView>(R.id.btn_fullscreen).setOnClickListener(object:OnClickListener{
            override fun onClick(v: View?) {
                scheduleAutoHide()
                // The cast requires the view to be created with an Activity context; any other
                // context throws ClassCastException.
                var activity=context as Activity;
                PlayerUtils.setLandscape(activity,!PlayerUtils.isLandscape(activity))

            }

        })
        findViewById<ImageView>(R.id.btn_nav_back).setColorFilter(Color.WHITE)
        findViewById<ImageView>(R.id.btn_nav_back).setOnClickListener(object:OnClickListener{
            override fun onClick(v: View?) {
                scheduleAutoHide()
                var activity=context as Activity
                // Back first leaves landscape; only in portrait does it pass the press to the
                // activity.
                if(PlayerUtils.isLandscape(activity)){
                    PlayerUtils.setLandscape(activity,false)
                }else
                    activity.onBackPressed()

            }

        })
        // Initial state: the cover is shown and the spinner stays hidden until showLoading.
        findViewById<ProgressBar>(R.id.view_loading).visibility= View.GONE
        findViewById<ImageView>(R.id.view_cover).visibility= View.VISIBLE
    }

    /**
     * Each attach shows the panels and starts a fresh hide timer.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        showPanels()
        scheduleAutoHide()
    }
    private fun getSeekPosition(seekBar:SeekBar?):Long{
        if(seekBar==null) return 0L
        // Progress as a fraction of max times duration: progress 50 of max 100 over 90000 ms gives
        // 45000 ms.
        var precent:Float=(seekBar.progress*1.0f)/seekBar.max
        return (precent*player.getDuration()).toLong()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops the pending hide so it cannot run after the view has left the window.
        handler.removeCallbacksAndMessages(null)
    }

    private fun showPanels(){
        findViewById<FrameLayout>(R.id.layout_top).visibility= View.VISIBLE
        findViewById<LinearLayout>(R.id.layout_bottom).visibility= View.VISIBLE
    }
    private fun hidePanels(){
        findViewById<FrameLayout>(R.id.layout_top).visibility= View.GONE
        findViewById<LinearLayout>(R.id.layout_bottom).visibility= View.GONE

    }
    private fun scheduleAutoHide(){
        // Clearing first means at most one hide is queued, and each interaction restarts the full
        // 5 s window.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(object : Runnable{
            override fun run() {
                hidePanels()
            }

        },5000)
    }

    /**
     * Counts as visible only when both panels are; onSingleTap relies on this to choose between
     * hiding and showing.
     */
    private fun areControlsVisible(): Boolean {
        return findViewById<FrameLayout>(R.id.layout_top).visibility== View.VISIBLE
            &&findViewById<LinearLayout>(R.id.layout_bottom).visibility==VISIBLE
    }

    private fun setPlayPosition(playPosition: Long) {
        // should only update whilst not seeking
        if (seekEnabled) {
            // The cached position is what swipes start from, so it is frozen together with the bar
            // during seeking.
            position=playPosition
            updateProgressView(playPosition)
        }
    }
    private fun updateProgressView(position:Long) {
        var videoDuration:Long= player.getDuration()
        if (videoDuration <= 0) {
            return
        }
        // Positions outside 0..duration are dropped, leaving the bar and label unchanged.
        if(position<0||position>videoDuration) return
        // Position 30000 ms of 120000 ms sets progress to 25.
        findViewById<SeekBar>(R.id.view_seek).setProgress((1f * position / videoDuration*100).toInt())
        findViewById<TextView>(R.id.view_current_positions).text = PlayerUtils.formatTime(position)

    }

    override fun onEvent(p0: Int, p1: Any?) {
    }

    override fun onPrepared() {
    }

    override fun showPauseButton() {
        findViewById<ImageView>(R.id.btn_start).setImageResource(R.drawable.icon_vod_player_pause)
    }

    override fun showPlayButton() {
        findViewById<ImageView>(R.id.btn_start).setImageResource(R.drawable.icon_vod_player_play)
    }

    fun getContainer(): View {
        return this;
    }

    override fun attachTo(container: FrameLayout?) {
        container?.addView(getContainer(),FrameLayout.LayoutParams(-1,-1))
    }

    override fun setPlayer(player: VideoPlayer<*>?) {
        // A null player throws NullPointerException here through the !! operator.
        this.player=player!!
    }

    override fun showLoading() {
        findViewById<ProgressBar>(R.id.view_loading).visibility= View.VISIBLE
    }

    override fun showDuration() {
        findViewById<TextView>(R.id.view_duration).text= PlayerUtils.formatTime(player.getDuration())
        // The gesture view also receives the duration, alongside the label.
        findViewById<VodGestureView>(R.id.view_vod_touch).setVideoDuration(player.getDuration())
    }

    override fun hideCover() {
        findViewById<ProgressBar>(R.id.view_loading).visibility= View.GONE
        findViewById<ImageView>(R.id.view_cover).visibility= View.GONE
    }

    override fun hideLoading() {
        findViewById<ProgressBar>(R.id.view_loading).visibility= View.GONE
    }

    /**
     * Buffering only shows the spinner; hideLoading, hideCover or onError clear it.
     */
    override fun showBuffering(bufferedPosition: Float, bufferedDuration: Float) {
        findViewById<ProgressBar>(R.id.view_loading).visibility= View.VISIBLE

    }

    override fun onTimeUpdate(currentPosition: Long) {


    }

    override fun onPositionChanged(position: Long) {
        // Positions are ignored until the player reports a positive duration, which also keeps
        // updateProgressView from dividing by zero.
        if(player.getDuration()>0){
            setPlayPosition(position)
        }
    }

    /**
     * Returns the overlay to its pre-playback look: panels shown, cover up, spinner off, bar at
     * zero and play icon.
     */
    override fun resetView() {
        showPanels()
        findViewById<ImageView>(R.id.view_cover).visibility= View.VISIBLE
        findViewById<ProgressBar>(R.id.view_loading).visibility= View.GONE
        findViewById<SeekBar>(R.id.view_seek).progress=0
        findViewById<ImageView>(R.id.btn_start).setImageResource(R.drawable.icon_vod_player_play)
    }

    override fun onLayoutAttached(layout: FrameLayout?) {
    }

    override fun onError(code: Int, message: PlayerError?) {
        findViewById<ProgressBar>(R.id.view_loading).visibility= View.GONE
    }

    override fun setHidden(isHidden: Boolean) {
        // Hides the whole overlay, including the gesture view, so taps and swipes stop reaching
        // it.
        if(isHidden) setVisibility(View.GONE)
        else setVisibility(View.VISIBLE)
    }

    /**
     * Converts the percentage progress to a fraction: progress 40 returns 0.4.
     */
    fun getUiProgress():Float{
        val progress:Int=findViewById<SeekBar>(R.id.view_seek).progress
        return (progress*1.0f)/100
    }
    fun setActions(childView: View){
        // Replaces any earlier action view; -1 is MATCH_PARENT, so the child fills the actions
        // container.
        findViewById<FrameLayout>(R.id.layout_actions).removeAllViews()
        findViewById<FrameLayout>(R.id.layout_actions).addView(childView,FrameLayout.LayoutParams(-1,-1))
    }
    fun setCover(imgLoader: DataLoader<ImageView>){
        // The loader is handed the cover ImageView and fills it itself.
        imgLoader.loadDatas(findViewById(R.id.view_cover))
    }
    fun setTitle(title:String){
        findViewById<TextView>(R.id.view_title).text=title
    }
}
