/*
 * Reacts to the SDK's playback init by sizing the seek bar and the duration labels to the video
 * length, optionally starting at the saved learning progress, and then installing two SDK
 * listeners. The seeking flag gates the play-time listener: while it is true, ticks leave the bar
 * and label alone. The status listener clears the flag on status 3 or 8 and copies every status
 * into the fragment's videoStatus.
 */
package syritra.qukeduo.app.unit.player.playback

import android.content.Context
import app.learn.progress.HomeClassHelper
import app.common.core.util.formatDuration
import com.zalrerex.sdk.HtSdk
import com.zalrerex.sdk.event.OnUpdatePlayTimeListener
import com.zalrerex.sdk.event.OnVideoStatusChangeListener
import com.zalrerex.sdk.event.PlaybackListener
import com.zalrerex.sdk.module.PlaybackInfo
import kotlin.jvm.internal.Ref
import syritra.qukeduo.app.unit.player.LiveRespond

/**
 * [PlaybackListener]的实现。
 *
 * 在回放初始化成功的回调中设置进度条的最大值、当前进度等，同时设置回放时间变化及播放状态变化监听器：
 *
 * 其中，[OnVideoStatusChangeListener]根据播放状态变化及时更新相关UI，也包括更新[PlaybackFragment.videoStatus]的值
 *
 * 而[OnUpdatePlayTimeListener]中只根据当前播放时间更新相关UI
 */
class PlaybackListenerImpl(
        val layout: PlaybackLayout,
        val seeking: Ref.BooleanRef,
        val sdk: HtSdk,
        val context: Context,
        val fragment: PlaybackFragment,
        val respond: LiveRespond?
)
    : PlaybackListener {
    override fun initSuccess() {
        val info = PlaybackInfo.getInstance()
        // durationLong is narrowed to Int because SeekBar.max is an Int. The same total is used
        // again to pin the bar when playback finishes.
        val total: Int = info.durationLong.toInt()
        layout.seekBar.max = total
        layout.txtTotalDuration.text = formatDuration(total)

        // A null respond counts as no saved progress, so playback starts at 0.
        val learnProgress = respond?.learnProgress ?: 0
        // The SDK seeks only when HomeClassHelper accepts the saved progress for this total. The
        // bar and label below show where playback actually starts.
        var startProgress = 0
        // Example: if the helper accepts a saved progress of 120, the SDK seeks to 120 and the bar
        // and label show 120; otherwise both show 0 and no seek is made.
        if (HomeClassHelper.isEligibleRange(learnProgress, total)) {
            sdk.playbackSeekTo(learnProgress)
            startProgress = learnProgress
        }
        layout.txtCurrentDuration.text = formatDuration(startProgress)
        layout.seekBar.progress = startProgress

        // Each tick moves the label and bar to the SDK's current time, but only while seeking is
        // false, so ticks do not overwrite the position the user is dragging to.
        val updateTimeListener = object : OnUpdatePlayTimeListener {
            override fun onUpdatePlayTime(time: Int) {
                if (!seeking.element) {
                    layout.txtCurrentDuration.text = formatDuration(time)
                    layout.seekBar.progress = time
                }
            }
        }
        sdk.setUpdatePlayTimeListener(updateTimeListener)
        val changeListener = object : OnVideoStatusChangeListener {
            override fun onVideoStatusChange(status: Int, msg: String) {
                // This is stored before the when, so the fragment records every status code,
                // including codes the when ignores.
                fragment.videoStatus = status

                // 暂停、继续播放、播放完成、网络异常出现缓冲、拖拽播放
                when (status) {
                    // Statuses 1 and 5 call setPlay(false) and status 2 calls setPlay(true); codes
                    // not listed change no view.
                    1, 5 -> layout.setPlay(false)
                    2 -> layout.setPlay(true)
                    // Status 3 clears seeking and pins the bar and label to total, so the end is
                    // shown even if the last tick reported an earlier time.
                    3 -> {
                        seeking.element = false
                        layout.setPlay(false)
                        layout.txtCurrentDuration.text = formatDuration(total)
                        layout.seekBar.progress = total
                    }
                    // Status 8 only clears seeking, which lets later ticks update the bar again.
                    8 -> seeking.element = false
                }
            }
        }
        sdk.setOnVideoStatusChangeListener(changeListener)
    }

    override fun onInitFail(errMsg: String?) {
    }
}
