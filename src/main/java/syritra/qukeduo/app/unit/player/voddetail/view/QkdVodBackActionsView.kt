/*
 * Shows the action row under a replayed lesson: a share button, a background-play setting button
 * and a download icon. Construction inflates the layout, wires both buttons and hides the download
 * button. The icon's look follows the lesson's download status in VideoDownloader.queries:
 * stopped, loading or completed. Starting a download saves a Lesson row and, if absent, a Term
 * row, then registers DownloadManager callbacks that act only on this view's task. release()
 * replaces those callbacks with empty ones, so call it when the view is discarded.
 */
package syritra.qukeduo.app.unit.player.voddetail.view

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import app.download.task.DownloadManager
import app.download.task.DownloadTask
import app.download.manager.VideoDownloader
import app.download.model2.DownloadStatus
import app.flutter.bridge.dialog.ConfirmDialog
import app.share.ShareSender
import app.core.lib.ui.getAppString
import app.core.lib.ui.showToast
import app.util.NetworkUtils2
import kotlinx.android.synthetic.main.qkd_vod_back_actionview.view.*
import lib.ui.base.common.util.dp2px
import syritra.qukeduo.app.R
import syritra.qukeduo.app.download.video.entity.Lesson
import syritra.qukeduo.app.download.video.entity.Term
import syritra.qukeduo.app.unit.VideoStatusChangeEvent
import syritra.qukeduo.app.unit.featured.dialog.SimpleShareDialog
import syritra.qukeduo.app.unit.player.LiveRespond
import syritra.qukeduo.app.unit.player.VideoRespond
import syritra.qukeduo.app.unit.player.voddetail.dialog.QkdBackPlayDialog
import syritra.qukeduo.app.unit.termdetail.TermInfoRespond

class QkdVodBackActionsView(
    context: Context,
    val termInfo: TermInfoRespond,
    private val liverespond: LiveRespond

) : FrameLayout(context) {

    init {
        // Inflating into this must come before any synthetic view reference such as btn_share, or
        // those lookups find nothing.
        View.inflate(context, R.layout.qkd_vod_back_actionview, this)
        btn_share.setOnClickListener {
            // A null share URL or title is sent as an empty string.
            SimpleShareDialog(context).withShareType(ShareSender.ShareType.WX, ShareSender.ShareType.WX_TIMELINE)
                .withNewsShare(
                    liverespond.shareUrl ?: "",
                    liverespond.shareTitle ?: "",
                    getAppString(R.string.syritra_qukeduo_share_description),
                    ContextCompat.getDrawable(context, R.drawable.share_icon_bitmap)?.toBitmap()!!
                )
                .show()
        }
        //隐藏下载按钮
        btn_video_download.visibility = View.GONE
        btn_bg_set.setOnClickListener {
            QkdBackPlayDialog(context).show()
        }
        // Checked once at construction, so a later change to the setting does not show or hide the
        // button until a new view is built.
        if (QkdBackPlayDialog.isBackPlayEnable()) {
            btn_bg_set.visibility = View.VISIBLE
        } else {
            btn_bg_set.visibility = View.GONE
        }
    }

    private val tagActionsView = "tagActionsView"

    /**
     * Maps an existing record's status to the icon. Only when there is no record, or its status is
     * none of the listed ones, does it start a download. No network shows a toast and stops.
     * Mobile data asks for confirmation and saves only on confirm, without changing the icon. WiFi
     * saves at once and switches to loading.
     */
    private fun doVideoDownload(videoRespond: VideoRespond?) {
        val l = VideoDownloader.queries.findLesson(videoRespond!!.lessonId)
        Log.i(tagActionsView, "doVideoDownload st = ${l?.status}")
        when (l?.status) {
            DownloadStatus.Completed.status -> setBtnComplete()
            // A paused download is shown with the same loading icon as an active one.
            DownloadStatus.Pause.status -> {
                setBtnLoading()
            }
            DownloadStatus.Waiting.status, DownloadStatus.DownLoading.status -> {
                setBtnLoading()
            }
            else -> {
                if (NetworkUtils2.isNetworkConnected(context).not()) {
                    // 网络未连接提示
                    context.showToast(getAppString(2131689925))
                    return
                }
                if (!NetworkUtils2.isWifiConnected(context)) {
                    ConfirmDialog(context).apply {
                        // 非 WiFi 下载确认内容
                        setContent(getAppString(2131689835))
                        setConfirmAction {
                            saveOrUpdateLesson(videoRespond)
                        }
                    }.show()
                } else {
                    //保存信息到数据库
                    saveOrUpdateLesson(videoRespond)
                    setBtnLoading()
                }

            }
        }
    }

    /**
     * Resets to the stopped icon first, so no record, a Failed status or an unknown status all
     * leave it stopped. This lookup uses liveId, while doVideoDownload looks up by lessonId.
     */
    internal fun initVideoDownloadIcon(videoRespond: LiveRespond?) {
        setBtnStoped()
        videoRespond?.also { video ->
            video.liveId.let {
                VideoDownloader.queries.findLesson(video.liveId)
            }?.apply {
                when (status) {
                    DownloadStatus.Completed.status -> setBtnComplete()
                    DownloadStatus.Failed.status -> {
                    }
                    DownloadStatus.Waiting.status -> setBtnLoading()
                    DownloadStatus.Pause.status -> setBtnLoading()
                    DownloadStatus.DownLoading.status -> setBtnLoading()
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Keeps the task started last, so the shared DownloadManager callbacks can ignore other tasks.
     */
    private var downLoadTask: DownloadTask? = null

    private fun saveOrUpdateLesson(videoRespond: VideoRespond?) {
        videoRespond?.also { video ->
            context.showToast("开始下载")
            // A null lessonId ends the method here, after the toast has already been shown.
            val task = VideoDownloader().startDownload(video.lessonId ?: return)
            task.sourceUrl = video.lessonId
            downLoadTask = task
            val startDownload = DownloadManager.startTask(task)
            val lesson = Lesson(
                video.lessonId, video.courseId ?: "",
                video.title ?: "", video.cover ?: "", "", ""
            ).apply {
                // If startTask reports the task started, the row is saved as DownLoading;
                // otherwise it is saved as Waiting.
                status = if (startDownload) {
                    DownloadStatus.DownLoading.status
                } else {
                    DownloadStatus.Waiting.status
                }
                currentSize = 0L
                progress = 0L
                maxLearnProgress = 0
            }.apply {
                // The upsert is keyed on lessonId, so a repeat download overwrites the same row
                // rather than adding a second one.
                saveOrUpdate("lessonId = ?", lessonId)
            }
            termInfo?.let {
                // Saves the term only once per termId, so several lessons of one term share a row.
                if (!VideoDownloader.queries.hasTerm(termInfo.termId)) {
                    Term(termInfo.termId, termInfo.courseId, termInfo.title, termInfo.image).save()
                }
            }
            // Tells subscribers that the stored download list changed.
            VideoStatusChangeEvent().post()
            // When this view's task completes, re-reads the status through initVideoDownloadIcon,
            // then sets an empty completion callback so later completions do nothing here.
            DownloadManager.setOnCompleteCallback {
                if (downLoadTask == it) {
                    initVideoDownloadIcon(liverespond)
                    DownloadManager.setOnCompleteCallback {}
                }
            }
            // For this view's task, shows the reported exception's message in a dialog, or "未知异常"
            // when the message is null.
            DownloadManager.setOnProgressCallback { task, _exception ->
                if (task == downLoadTask) {
                    ConfirmDialog(context).apply {
                        setContent(_exception.message ?: "未知异常")
                    }.show()
                }
            }
        }
    }

    private fun setBtnComplete() {
        img_video_download.layoutParams.apply {
            // Completed and loading icons use 30×18 dp; the stopped icon uses 19×18 dp.
            width = 30f.dp2px()
            height = 18f.dp2px()
        }
        img_video_download.setImageResource(R.drawable.video_download_completed)
    }

    private fun setBtnLoading() {
        img_video_download.layoutParams.apply {
            width = 30f.dp2px()
            height = 18f.dp2px()
        }
        img_video_download.setImageResource(R.drawable.video_download_downloading_loading)
    }

    private fun setBtnStoped() {
        img_video_download.layoutParams.apply {
            width = 19f.dp2px()
            height = 18f.dp2px()
        }
        img_video_download.setImageResource(R.drawable.video_download)
    }

    /**
     * Sets empty callbacks so the manager no longer calls into this view or its context.
     */
    fun release() {
        DownloadManager.setOnProgressCallback { _, _ -> }
        DownloadManager.setOnCompleteCallback {}
    }

}
