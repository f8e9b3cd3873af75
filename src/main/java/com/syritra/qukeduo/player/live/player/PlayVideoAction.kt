/*
 * Starts video playback after checking the network, and asks for confirmation before playing over
 * mobile data. Without a connection it shows a toast and stops. On a non-Wi-Fi connection it fills
 * in and shows the fragment's shared download dialog, and playback waits for the dialog's confirm
 * callback. On Wi-Fi it plays at once. On both playing paths the download view is switched to
 * Progress before playVideo is called.
 */
package com.syritra.qukeduo.player.live.player

import app.termdetail.view.TermDetailView
import com.syritra.qukeduo.core.util.NetworkUtils
import com.syritra.qukeduo.core.viewext.ScreenUtils
import com.syritra.qukeduo.core.viewext.showToast
import com.syritra.qukeduo.live.broadcast.live.bean.VideoRespond
import com.syritra.qukeduo.player.live.R
import com.syritra.qukeduo.player.live.view.VideoDownLoadView
import com.syritra.qukeduo.core.viewext.str

private class PlayVideoAction(
    private val termDetailView: TermDetailView,
    private val playerFragment: PlayerFragment,
    private val videoRespond: VideoRespond
) : Function0<Unit> {

    fun perform() {
        val isConnected = NetworkUtils.isConnected()

        if (!isConnected) {
            playerFragment.showToast(
                ScreenUtils.getAppString(
                    termDetailView,
                    R.string.syritra_qukeduo_toast_network_not_connected
                )
            )
            return
        }

        val isWifi = NetworkUtils.isWifi()

        if (!isWifi) {
            // The dialog is a shared fragment property, so its content and onConfirm are
            // overwritten on every call.
            playerFragment.videoDownloadDialog.apply {
                content =
                    ScreenUtils.getAppString(
                        this,
                        R.string.syritra_qukeduo_player_lesson_info_dialog_content_not_wifi
                    )
                onConfirm = {
                    termDetailView.videoDownLoadView.videoStatus = VideoDownLoadView.VideoStatus.Progress
                    playerFragment.playVideo(videoRespond)
                }
            }
                .show(playerFragment.fragmentManager)
            return
        }


        termDetailView.videoDownLoadView.videoStatus = VideoDownLoadView.VideoStatus.Progress
        playerFragment.playVideo(videoRespond)
    }

    override fun invoke() {
        perform()
    }

}
