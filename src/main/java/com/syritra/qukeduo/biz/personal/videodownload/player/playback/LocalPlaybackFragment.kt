/*
 * The host sets the public fields, then start wires the controls to a freshly released
 * LiveSdkManager instance and picks the HT or CC setup by platform. Once the SDK reports
 * initSuccess, the seek bar is sized, the saved position is applied and playback resumes. After
 * that, play-time updates drive the bar and its labels. liveSdk and speed are shared between the
 * control callbacks and exitPlayback, which is reached from the back control.
 */
package com.syritra.qukeduo.biz.personal.videodownload.player.playback

import android.view.TextureView
import android.view.ViewGroup
import android.widget.SeekBar
import com.bokecc.sdk.mobile.live.widget.DocView
import com.syritra.qukeduo.basebusiness.module.BaseFragment
import com.syritra.qukeduo.basebusiness.unit.utils.ProgressReporter
import com.syritra.qukeduo.biz.personal.videodownload.player.playback.speed.SpeedDialog
import com.syritra.qukeduo.core.viewext.formatDuration
import com.syritra.qukeduo.downloader.entity.Live
import com.syritra.qukeduo.live.broadcast.live.ILiveSdk
import com.syritra.qukeduo.live.broadcast.live.LiveSdkManager
import com.syritra.qukeduo.live.broadcast.live.bean.PlatformType
import com.syritra.qukeduo.live.broadcast.live.entity.HTInitBean
import com.syritra.qukeduo.live.broadcast.live.entity.Mode
import com.syritra.qukeduo.live.broadcast.live.listener.IOnUpdatePlayTimeListener
import com.syritra.qukeduo.live.broadcast.live.listener.IPlaybackListener
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.runOnUiThread

/**
 * Plays a downloaded replay in PlaybackControlsView: a CC package from its unpacked folder
 * (replayId), an HT replay through the HT SDK's offline mode. It starts at playPosition, and on
 * leaving the position reached is reported and saved.
 */
class LocalPlaybackFragment : BaseFragment() {
    /**
     * Set these before start runs; start and exitPlayback read them, and nothing here resets them.
     */
    var live: Live? = null
    var lessonId: String? = null
    var liveType: Int = 0
    var replayId: String? = null
    var playPosition: Int? = null

    private val controls = PlaybackControlsView()
    private var liveSdk: ILiveSdk? = null
    /**
     * Current playback rate; the speed dialog opens with it, and picking a gear updates it and the
     * label, e.g. "1.5x".
     */
    private var speed = 1.0f

    init {
        generateView {
            // The controls' view is added only when a context is available while the view is
            // generated.
            context?.let { addView(controls.createView(it), ViewGroup.LayoutParams(matchParent, matchParent)) }
        }
    }

    override fun start() {
        // Without a context, start returns before any listener is set or any SDK is created.
        val ctx = context ?: return
        controls.txtTitle.text = live?.title
        controls.onBackClick = { exitPlayback() }
        controls.onPlayStateChanged = { playing -> if (playing) liveSdk?.playbackResume() else liveSdk?.playbackPause() }
        controls.txtSpeed.setOnClickListener {
            SpeedDialog(speed).apply {
                onSpeedSelected = {
                    speed = it.speedGear
                    liveSdk?.setPlaybackPlaySpeed(speed)
                    controls.txtSpeed.text = "${speed}x"
                }
            }.showDialog(childFragmentManager)
        }
        // While the user drags, only the label follows; the SDK seeks once, on release, in the
        // same units as getDurationLong.
        controls.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) controls.txtCurrentDuration.text = formatDuration(progress)
            }

            override fun onStartTrackingTouch(bar: SeekBar) {}

            override fun onStopTrackingTouch(bar: SeekBar) {
                liveSdk?.playbackSeekTo(bar.progress.toLong())
            }
        })

        LiveSdkManager.init(live?.platform)
        // The instance is configured for this live's platform, then released before reuse, so no
        // earlier session carries over.
        LiveSdkManager.getInstance().release()
        val sdk = LiveSdkManager.getInstance().also { liveSdk = it }
        // Any other platform, including a null live, takes the CC path with replayId.
        if (live?.platform == PlatformType.HT.type) {
            sdk.init(ctx, HTInitBean(controls.pptContainer, controls.videoViewContainer, live?.htToken, live?.htCourseId,
                Mode.PLAYBACK_NORMAL))
        } else {
            sdk.initReplay(ctx, null, replayId)
            val docView = DocView(ctx)
            controls.pptContainer.addView(docView, ViewGroup.LayoutParams(matchParent, matchParent))
            // The lambda supplies the TextureView the CC replay renders into.
            sdk.attachCcDWLiveReplay(ctx, docView, replayId) {
                TextureView(ctx).also { controls.videoViewContainer.addView(it, ViewGroup.LayoutParams(matchParent, matchParent)) }
            }
        }
        sdk.setPlaybackListener(object : IPlaybackListener {
            override fun initSuccess() {
                // The duration is truncated to Int because SeekBar.max is an Int.
                val duration = sdk.getDurationLong().toInt()
                controls.seekBar.max = duration
                controls.txtTotalDuration.text = formatDuration(duration)
                // A null, zero or negative playPosition starts from the beginning; 90000 seeks
                // there and puts the bar and label at 90000 before resuming.
                playPosition?.takeIf { it > 0 }?.let {
                    sdk.playbackSeekTo(it.toLong())
                    controls.seekBar.progress = it
                    controls.txtCurrentDuration.text = formatDuration(it)
                }
                sdk.playbackResume()
                controls.setPlaying(true)
            }

            override fun onInitFail(error: String?) {
                // On failure the controls just show the paused state.
                controls.setPlaying(false)
            }
        })
        sdk.setUpdatePlayTimeListener(object : IOnUpdatePlayTimeListener {
            override fun onUpdatePlayTime(time: Int) {
                // UI writes are posted to the main thread, because the SDK's play-time updates may
                // arrive on another thread.
                ctx.runOnUiThread {
                    controls.seekBar.progress = time
                    controls.txtCurrentDuration.text = formatDuration(time)
                }
            }
        })
    }

    /**
     * Reports and saves the position reached, as the online replay does (a type-3 live counts as
     * watched to its end), then closes the player.
     */
    fun exitPlayback() {
        live?.let {
            // Outside type 3 the SDK's current time is used, falling back to 0 when there is no
            // SDK.
            val position = if (3 == liveType) it.duration ?: 0 else liveSdk?.getVideoCurrentTime()?.toInt() ?: 0
            // lessonId.toString() turns a null id into the text "null".
            ProgressReporter.reportLiveProgress(lessonId.toString(), it.duration ?: 0, position, it.maxLearnProgress)
        }
        // The SDK is released before the host activity is finished.
        liveSdk?.release()
        activity?.finish()
    }
}
