/*
 * Installs drag handlers on an Anko seek-bar listener. Starting a drag raises the shared seeking
 * flag, so playback time updates stop moving the bar. Ending a drag lowers the flag, seeks the SDK
 * to the chosen position and updates the current-time text.
 */
package com.syritra.qukeduo.player.playback.playback

import com.syritra.qukeduo.core.viewext.formatDuration
import org.jetbrains.anko.sdk27.listeners.__SeekBar_OnSeekBarChangeListener

internal class SeekBarRunnable(
    private val setup: SeekBarSetup,
    private val receiver: __SeekBar_OnSeekBarChangeListener
) : Runnable {

    override fun run() {
        setup.apply {
            receiver.onStartTrackingTouch {
                seeking.element = true
            }
            receiver.onStopTrackingTouch {
                seeking.element = false
                if (it != null) {
                    val progress = it.progress
                    sdk.playbackSeekTo(progress.toLong())
                    view.txtCurrentDuration.text = formatDuration(progress)
                }
            }
        }
    }
}
