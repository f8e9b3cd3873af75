/*
 * Switches the PPT download view to its progress state on the UI thread. It does nothing when the
 * fragment has no activity.
 */
package syritra.qukeduo.app.unit.player

import syritra.qukeduo.app.unit.player.lessoninfo.LessonInfoLayout
import syritra.qukeduo.app.view.PPTDownLoadView

class ProgressStatusAction(
		private val layout: LessonInfoLayout,
		private val fragment: PlayerFragment,
		private val url: String
) : () -> Unit {
	override fun invoke() =
			fragment.activity?.runOnUiThread {
				layout.cvPPTDownLoadView.pptStatus = PPTDownLoadView.PptStatus.Progress
			} ?: Unit
}
