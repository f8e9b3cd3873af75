/*
 * Builds the action area of the local player's portrait controller. It inflates a layout and shows
 * the background-play settings button only when back-play is enabled. The share and download
 * buttons stay hidden. The private helpers resize the download icon and swap its image, and
 * release clears the download callbacks.
 */
package syritra.qukeduo.app.unit.videodownload.player

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.download.task.DownloadManager
import app.download.task.DownloadTask
import syritra.qukeduo.app.R
import syritra.qukeduo.app.unit.player.voddetail.dialog.QkdBackPlayDialog
import sdk.ui.kit.core.util.SizeUtils

class LocalVodActionsView(
        context: Context
) : FrameLayout(context) {
    private val tagActionsView = "tagActionsView"


    var downLoadTask: DownloadTask? = null

    init {
        View.inflate(context, 2131493066, this)


        // Tapping the settings button opens the back-play dialog.
        findViewById<FrameLayout>(R.id.btn_bg_set).setOnClickListener {
            QkdBackPlayDialog(context).show()
        }
        // Visibility is decided once at construction, so a later change to the back-play setting
        // does not show or hide this button.
        if (QkdBackPlayDialog.isBackPlayEnable()) {
            findViewById<FrameLayout>(R.id.btn_bg_set).visibility = View.VISIBLE
        } else {
            findViewById<FrameLayout>(R.id.btn_bg_set).visibility = View.GONE
        }

        findViewById<FrameLayout>(R.id.btn_share).visibility = View.GONE
        findViewById<FrameLayout>(R.id.btn_video_download).visibility = View.GONE
    }

    /**
     * The stopped icon is 19 by 18 dp, while the loading and complete icons below use 30 by 18 dp.
     */
    private fun setBtnStoped() {
        findViewById<ImageView>(R.id.img_video_download).layoutParams.apply {
            width = SizeUtils.dp2px(19f)
            height = SizeUtils.dp2px(18f)
        }

        findViewById<ImageView>(R.id.img_video_download).setImageResource(2131231097)
    }

    private fun setBtnLoading() {
        findViewById<ImageView>(R.id.img_video_download).layoutParams.apply {
            width = SizeUtils.dp2px(30f)
            height = SizeUtils.dp2px(18f)
        }

        findViewById<ImageView>(R.id.img_video_download).setImageResource(2131231091)
    }

    private fun setBtnComplete() {
        findViewById<ImageView>(R.id.img_video_download).layoutParams.apply {
            width = SizeUtils.dp2px(30f)
            height = SizeUtils.dp2px(18f)
        }

        findViewById<ImageView>(R.id.img_video_download).setImageResource(2131231090)
    }


    /**
     * Sets empty completion and progress handlers on the shared DownloadManager, so from then on
     * those events trigger no work.
     */
    fun release() {
        DownloadManager.setOnCompleteCallback { _, _ ->

        }

        DownloadManager.setOnProgressCallback {

        }
    }

}
