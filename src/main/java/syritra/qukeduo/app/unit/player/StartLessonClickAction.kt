/*
 * Handles the start icon for a lesson: loading shows only before the video is initialized, and
 * playing requests the lesson link from the presenter.
 */
package syritra.qukeduo.app.unit.player

import android.view.View
import syritra.qukeduo.app.view.MyVideoPlayer

class StartLessonClickAction(
        private val player: MyVideoPlayer,
        private val fragment: PlayerFragment) : (View) -> Unit {
    override fun invoke(p: View) {
        player.handleStartIconClick(
                isNeedShowLoading = !fragment.isVideoInit,
                playAction = {
                    fragment.lessons?.data?.lessonId?.let { lessonId ->
                        fragment.termInfo?.termId?.let { termId ->
                            fragment.presenter?.getLessonLink(lessonId, termId)
                        }
                    }
                })
    }
}
