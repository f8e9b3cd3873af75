/*
 * Shows download progress on the UI thread and swaps the PPT click for a no-op, so taps during a
 * download are ignored.
 */
package syritra.qukeduo.app.unit.player

import syritra.qukeduo.app.unit.player.lessoninfo.LessonInfoLayout

class ProgressUpdateAction(
		private val layout: LessonInfoLayout,
		private val fragment: PlayerFragment,
		private val url: String
) : (Int) -> Unit {
	override fun invoke(progress: Int) = fragment.activity?.runOnUiThread {
		layout.cvPPTDownLoadView.progress = progress
		layout.onPPTClick = PptNoOpClick
	} ?: Unit
}
