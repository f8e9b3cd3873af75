/*
 * Reacts to SDK video status changes on the UI thread. Each status first goes to
 * fragment.updatePlayStatus. Codes 1 and 5 show the not-playing state and 2 shows playing. Code 3
 * pins the bar and text to the full duration and records and reports that progress. Code 8 only
 * clears the seeking flag, and any other code gets no further handling.
 */
package com.syritra.qukeduo.player.playback.playback

import com.syritra.qukeduo.core.viewext.formatDuration
import com.syritra.qukeduo.live.broadcast.live.listener.IOnVideoStatusChangeListener

internal class VideoStatusListener(
    private val duration: Int,
    val initRunnable: PlaybackInitRunnable
) : IOnVideoStatusChangeListener {
    override fun onVideoStatusChange(status: Int, message: String?) {
        initRunnable.initListener.run {
            fragment.requireActivity()
                .runOnUiThread {
                    fragment.updatePlayStatus(status)
                    // status codes reported by the live SDK
                    when (status) {
                        1,
                        5 -> {
                            view.setPlaying(false)
                        }
                        2 -> {
                            view.setPlaying(true)
                        }
                        3 -> {
                            // Clearing seeking lets later time updates move the bar again even if
                            // a drag never ended.
                            seeking.element = false
                            view.setPlaying(false)
                            view.txtCurrentDuration.text = formatDuration(duration)
                            view.seekBar.progress = duration
                            data?.apply {
                                learnProgress = duration
                            }
                            data?.apply {
                                maxLearnProgress = duration
                            }
                            data?.let {
                                // Reports the data object whose learnProgress and maxLearnProgress
                                // were just set to duration; this step is skipped when data is
                                // null.
                                fragment.reportLiveProgress(it)
                            }
                        }
                        8 -> {
                            seeking.element = false
                        }
                    }
                }
        }
    }
}
