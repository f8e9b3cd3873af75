/*
 * Pushes each download progress value to the PPT view on the UI thread and sets a no-op PPT click
 * handler.
 */
package syritra.qukeduo.app.unit.player.playback

import syritra.qukeduo.app.unit.player.lessoninfo.LessonInfoLayout

class ProgressUpdateAction(
    val layout: LessonInfoLayout,
    val fragment: PlaybackFragment,
    val url: String
) : (Int) -> Unit {
    override fun invoke(progress: Int) {
        fragment.requireActivity().runOnUiThread(object : Runnable {
            override fun run() {
                layout.cvPPTDownLoadView.setProgress(progress)
                // Replacing the click handler on every update keeps taps inert while the download
                // runs.
                layout.setOnPPTClick(
                    NoOpPptAction
                )
            }
        })
    }
}
