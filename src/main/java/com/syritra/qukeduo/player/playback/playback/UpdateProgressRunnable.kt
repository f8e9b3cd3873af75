/*
 * Applies one playback time to the bar and the current-time text unless the user is dragging; for
 * example, time 65 sets progress 65.
 */
package com.syritra.qukeduo.player.playback.playback

import com.syritra.qukeduo.core.viewext.formatDuration

internal class UpdateProgressRunnable(
    private val listener: UpdatePlayTimeListener,
    private val progress: Int
) : Runnable {

    override fun run() {
        listener.initRunnable.initListener.run {
            if (!seeking.element) {
                view.txtCurrentDuration.text = formatDuration(progress)
                view.seekBar.progress = progress
            }
        }
    }
}
