/*
 * Starts a lesson video download from the player screen after checking connectivity. With no
 * network it shows a toast and stops. On a connection other than Wi-Fi it waits for the fragment's
 * confirmation dialog, and on Wi-Fi it starts at once. Starting means putting the layout's
 * download view into its Progress state, then passing the respond to the fragment's
 * saveOrUpdateLesson.
 */
package syritra.qukeduo.app.unit.player

import app.ui.util.getAppString
import app.ui.util.showToast
import app.util.NetworkUtils2
import syritra.qukeduo.app.unit.player.lessoninfo.LessonInfoLayout
import syritra.qukeduo.app.view.VideoDownLoadView

class DoVideoDownloadLambda constructor(private val layout: LessonInfoLayout,
                                        private val fragment: PlayerFragment,
                                        private val respond: VideoRespond) : () -> Unit {
    override fun invoke() {
        if (!NetworkUtils2.isNetworkConnected(fragment.context)) {
            // "network not connected" message
            fragment.showToast(layout.getAppString(2131689925))
            return
        }
        if (!NetworkUtils2.isWifiConnected(fragment.context)) {
            fragment.videoDownloadDialog.apply {
                // "not on wifi" dialog content
                contentText = getAppString(2131689835)
                // This runs only when the user confirms, so off Wi-Fi the download starts only
                // after confirmation.
                setConfirmAction {
                    layout.cvVideoDownLoadView.setVideoStatus(VideoDownLoadView.VideoStatus.Progress)
                    fragment.saveOrUpdateLesson(respond)
                }
            }.showIfNotShown(fragment.fragmentManager)
        } else {
            layout.cvVideoDownLoadView.setVideoStatus(VideoDownLoadView.VideoStatus.Progress)
            fragment.saveOrUpdateLesson(respond)
        }
    }
}
