/*
 * Starts a lesson video download after checking the network: offline shows a toast, on Wi-Fi it
 * starts at once, and on other networks it first asks through a dialog. Starting sets the video
 * view to Progress, then calls saveOrUpdateLesson with the response.
 */
package syritra.qukeduo.app.unit.player.playback

import app.base.core.network.NetworkUtils
import app.base.core.util.showToast
import app.base.core.util.str
import kotlin.jvm.functions.Function0
import syritra.qukeduo.app.unit.player.VideoRespond
import syritra.qukeduo.app.unit.player.lessoninfo.LessonInfoLayout
import syritra.qukeduo.app.view.VideoDownLoadView

class VideoDownloadAction(
    val layout: LessonInfoLayout,
    val fragment: PlaybackFragment,
    val data: VideoRespond
) : Function0<Unit> {
    override fun invoke() {
        if (!NetworkUtils.isNetworkConnected(fragment.context)) { // 判断网络
            showToast(fragment, layout.str(2131689925))
        } else {
            // Off Wi-Fi, nothing starts until the dialog's confirm action runs.
            if (!NetworkUtils.isWifiConnected(fragment.context)) {
                // The fragment's dialog instance is reused, so its text and confirm action are set
                // again before each show.
                fragment.videoDownloadDialog.apply {
                    setContentText(this.str(2131689835))
                    setConfirmAction { // dialog设置按钮回调
                        layout.cvVideoDownLoadView.setVideoStatus(VideoDownLoadView.VideoStatus.Progress)
                        fragment.saveOrUpdateLesson(data)
                    }
                }.showIfNotShown(fragment.fragmentManager)
            } else {
                layout.cvVideoDownLoadView.setVideoStatus(VideoDownLoadView.VideoStatus.Progress)
                fragment.saveOrUpdateLesson(data)
            }
        }
    }
}
