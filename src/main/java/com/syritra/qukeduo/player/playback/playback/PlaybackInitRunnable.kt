package com.syritra.qukeduo.player.playback.playback

import com.syritra.qukeduo.basebusiness.unit.utils.LessonUtils
import com.syritra.qukeduo.core.viewext.formatDuration

internal class PlaybackInitRunnable(val initListener: PlaybackInitListener) : Runnable {

    override fun run() {
        val liveSdk = initListener.fragment.liveSdk
        // A missing SDK gives duration 0, leaving an empty bar.
        val duration = liveSdk?.getDurationLong()?.toInt() ?: 0
        val progress = initListener.data?.learnProgress ?: 0
        initListener.run {
            view.seekBar.max = duration
            view.txtTotalDuration.text = formatDuration(duration)
            // Out-of-range saved progress is not seeked; the bar and text show where playback
            // actually starts.
            var start = 0
            if (LessonUtils.isValidRange(progress, duration)) {
                sdk.playbackSeekTo(progress.toLong())
                start = progress
            }
            view.txtCurrentDuration.text = formatDuration(start)
            view.seekBar.progress = start
            // 监听播放进度
            sdk.setUpdatePlayTimeListener(UpdatePlayTimeListener(this@PlaybackInitRunnable))
            sdk.setOnVideoStatusChangeListener(VideoStatusListener(duration, this@PlaybackInitRunnable))
            // Line choices are loaded once the replay is ready.
            fragment.loadNetworkLines()
        }
    }
}
