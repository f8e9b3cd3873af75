/*
 * Switches the PPT download view to its Progress state, posting the change to the host activity's
 * UI thread.
 */
package syritra.qukeduo.app.unit.player.playback

import kotlin.jvm.functions.Function0
import syritra.qukeduo.app.unit.player.lessoninfo.LessonInfoLayout
import syritra.qukeduo.app.view.PPTDownLoadView

class ShowPptProgressAction(
    val layout: LessonInfoLayout,
    val fragment: PlaybackFragment,
    val url: String
) : Function0<Unit> {
    override fun invoke() {
        // requireActivity throws IllegalStateException if the fragment is detached when invoked.
        fragment.requireActivity().runOnUiThread(object : Runnable {
            override fun run() {
                layout.cvPPTDownLoadView.setPptStatus(PPTDownLoadView.PptStatus.Progress)
            }
        })
    }
}
