package com.syritra.qukeduo.player.playback.playback

import com.syritra.qukeduo.core.viewext.TimeUtils
import org.jetbrains.anko.b.a.b_2

internal class SeekBarRunnable(
    private val setup: SeekBarSetup,
    private val receiver: b_2
) : Runnable {

    override fun run() {
        setup.apply {
            receiver.a {
                // Raised so UpdateProgressRunnable stops overwriting the bar and time text.
                seeking.element = true
            }
            receiver.b {
                seeking.element = false
                // A null argument only clears the flag; no seek happens.
                if (it != null) {
                    val progress = it.progress
                    sdk.playbackSeekTo(progress)
                    view.txtCurrentDuration.text = TimeUtils.formatDuration(progress)
                }
            }
        }
    }
}
