/*
 * Shows the action buttons for a video lesson screen and keeps the download icon in step with the
 * lesson's stored download status. A tap on download goes through a storage permission request,
 * then onDownloadClicked, which checks the stored status and the network and may ask for
 * confirmation on mobile data. startDownload then builds and queues a task, saves the Lesson and
 * Term records, and attaches callbacks that update the icon or show an error on the UI thread.
 * Both the click path and refreshDownloadIcon map a stored status to one of three icon states.
 */
package com.syritra.qukeduo.biz.vod.voddetail.view

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.syritra.qukeduo.basebusiness.autonextlesson.VideoSettingDialog
import com.syritra.qukeduo.basebusiness.dialog.CommonDialog
import com.syritra.qukeduo.bean.VideoRespond
import com.syritra.qukeduo.bean.termdetail.TermInfoRespond
import com.syritra.qukeduo.biz.vod.R
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.NetworkUtils
import com.syritra.qukeduo.core.viewext.toast
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.downloader.entity.DownloadStatus
import com.syritra.qukeduo.downloader.entity.DownloadType
import com.syritra.qukeduo.downloader.entity.Lesson
import com.syritra.qukeduo.downloader.entity.Term
import com.syritra.qukeduo.downloader.queue.TaskQueue
import com.syritra.qukeduo.downloader.task.DownloadTaskFactory
import com.syritra.qukeduo.downloader.task2.DownloadTask
import com.syritra.qukeduo.network.base.UpdateEvent
import com.syritra.qukeduo.share.ShareHandler
import com.syritra.qukeduo.share.dialog.SimpleShareDialog
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import kotlinx.android.synthetic.main.view_vod_actions.view.*
import org.jetbrains.anko.runOnUiThread

/**
 * termInfo is used only to save the Term record when a download starts, and videoRespond supplies
 * the lesson, share and icon data.
 */
class QkdVodActionsView(context: Context, val termInfo: TermInfoRespond,
                        val videoRespond: VideoRespond) :
    FrameLayout(context) {

    init {
        // Must run before any btn_ or img_ access, because those synthetic properties look up
        // children of this inflated layout.
        View.inflate(context, R.layout.view_vod_actions, this)

        btn_share.setOnClickListener {
            val shareHandler =
                SimpleShareDialog(context).setShareTypes(ShareHandler.ShareType.WX, ShareHandler.ShareType.WX_TIMELINE)
            // Missing shareUrl or shareTitle become empty strings, and the thumbnail is the share
            // icon drawable turned into a bitmap.
            shareHandler.setShareLinkBitmap(
                videoRespond.shareUrl.orEmpty(),
                videoRespond.shareTitle.orEmpty(),
                str(R.string.syritra_qukeduo_share_description),
                ContextCompat.getDrawable(context, R.drawable.icon_share_thumb)?.toBitmap()!!
            ).show()
        }
        btn_video_download.setOnClickListener {
            // The download flow runs only once storage permission is granted; a denial just shows
            // a toast asking the user to turn it on by hand.
            AndPermission.with(context).runtime().permission(Permission.Group.STORAGE).onGranted {
                onDownloadClicked(videoRespond)
            }.onDenied {
                context.toast("请手动开启存储权限")
            }.start()
        }
        btn_bg_set.setOnClickListener {
            VideoSettingDialog(context).show()
        }

        btn_bg_set.visibility = View.VISIBLE
        // Runs at construction, so a lesson downloaded earlier already shows the completed or
        // loading icon.
        refreshDownloadIcon(videoRespond)
        btn_share.visibility = View.GONE  //始终隐藏分享按钮
    }

    /**
     * Holds the task most recently started from this view, and is replaced on each new start.
     */
    var downLoadTask: DownloadTask? = null
    private val tag = "tagActionsView"

    private fun onDownloadClicked(videoRespond: VideoRespond?) {
        val lesson = DownloadTaskFactory.findLesson(videoRespond!!.lessonId)
        Log.i(tag, "doVideoDownload st = ${lesson?.status}")
        // A null lesson, meaning no stored record, fails every status check here and goes on to
        // the network checks.
        if (lesson?.status == DownloadStatus.Completed.status) {
            showCompleteIcon()
            return
        }
        // For example, a Pause status only shows the loading icon and returns, so a paused task is
        // not restarted or queued again.
        if (lesson?.status == DownloadStatus.Waiting.status || lesson?.status == DownloadStatus.DownLoading.status || lesson?.status == DownloadStatus.Pause.status) {
            showLoadingIcon()
            return
        }
        // The network is checked only after the status checks, so a completed or queued lesson
        // still updates its icon when offline.
        if (!NetworkUtils.isConnected()) {
            context.toast(str(R.string.syritra_qukeduo_toast_network_not_connected))
            return
        }
        if (!NetworkUtils.isWifiConnected()) {
            // On a connection that is not Wi-Fi, the download starts only from the confirm action,
            // so dismissing the dialog leaves the icon unchanged.
            CommonDialog(context).apply {
                setContent(str(R.string.syritra_qukeduo_player_lesson_info_dialog_content_not_wifi))
                confirmAction = {
                    startDownload(videoRespond)
                    showLoadingIcon()
                }
                show()
            }
            return
        }
        startDownload(videoRespond)
        showLoadingIcon()
    }

    private fun startDownload(videoRespond: VideoRespond?) {
        videoRespond?.let {
            context.toast("开始下载")
            val downloadTask = DownloadTaskFactory().createLessonTask(
                videoRespond.lessonId ?: return,
                DownloadType.ALI.type, AppUtils.isAppDebug()
            )
            downloadTask.tag = videoRespond.lessonId
            downLoadTask = downloadTask
            // The result decides the saved status: true stores DownLoading and false stores
            // Waiting.
            val success = TaskQueue.startTask(downloadTask)
            val lesson = Lesson(
                videoRespond.lessonId.orEmpty(),
                videoRespond.courseId.orEmpty(),
                videoRespond.title.orEmpty(),
                videoRespond.cover.orEmpty(),
                "",
                "",
                false
            )
            lesson.status = if (success) DownloadStatus.DownLoading.status else DownloadStatus.Waiting.status
            // Size and progress counters start at zero, so a re-download does not keep stale
            // progress.
            lesson.currentSize = 0
            lesson.progress = 0
            lesson.maxLearnProgress = 0
            // The where clause keys the record by lessonId.
            lesson.saveOrUpdate("lessonId = ?", lesson.lessonId)
            // A term is saved only if no record for its termId exists yet.
            if (!DownloadTaskFactory.hasTerm(termInfo.termId)) {
                //保存term和课程的映射关系
                val term = Term(
                    termInfo.termId, termInfo.courseId, termInfo.title, termInfo.image
                )
                term.save()
            }
            // The event is sent only after the Lesson and Term records are written.
            UpdateEvent().send()
            // The callbacks are wrapped in runOnUiThread before they touch views or show dialogs;
            // onFinished then sets itself to an empty lambda, so the refresh runs once.
            downloadTask.onFinished = {
                context.runOnUiThread {
                    refreshDownloadIcon(this@QkdVodActionsView.videoRespond)
                    downloadTask.onFinished = { }
                }
            }
            downloadTask.onErrorDetail = { task, exception ->
                context.runOnUiThread {
                    CommonDialog(context).apply {
                        // If the exception has no message, the text "未知异常" (unknown exception) is
                        // shown.
                        setContent(exception.message ?: "未知异常")
                        show()
                    }
                }
            }
        }
    }

    /**
     * The plain download icon is set first and kept for a null videoRespond, a null lesson, a
     * Failed status or any status not matched below.
     */
    private fun refreshDownloadIcon(videoRespond: VideoRespond?) {
        showDownloadIcon()
        videoRespond?.let {
            val lesson = DownloadTaskFactory.findLesson(videoRespond.lessonId)
            if (lesson?.status == DownloadStatus.Completed.status) {
                showCompleteIcon()
                return
            }
            if (lesson?.status == DownloadStatus.Waiting.status || lesson?.status == DownloadStatus.DownLoading.status || lesson?.status == DownloadStatus.Pause.status) {
                showLoadingIcon()
                return
            }
            if (lesson?.status == DownloadStatus.Failed.status) {
                return
            }
        }
    }

    private fun showDownloadIcon() {
        img_video_download.layoutParams.run {
            // The plain download icon is 19 by 18 dp, while the loading and complete icons are 30
            // dp wide.
            this.width = DensityUtil.dp2px(19f)
            this.height = DensityUtil.dp2px(18f)
        }
        img_video_download.setImageResource(R.drawable.icon_vod_player_top_download)
    }

    private fun showLoadingIcon() {
        img_video_download.layoutParams.run {
            this.width = DensityUtil.dp2px(30f)
            this.height = DensityUtil.dp2px(18f)
        }
        img_video_download.setImageResource(R.drawable.icon_vod_download_loading)
    }

    private fun showCompleteIcon() {
        img_video_download.layoutParams.run {
            this.width = DensityUtil.dp2px(30f)
            this.height = DensityUtil.dp2px(18f)
        }
        img_video_download.setImageResource(R.drawable.icon_vod_download_complete)
    }

    fun refreshAllTasks() {
        //刷新正在下载的任务的回调
        TaskQueue.activeTask?.forEach {
            it.resetCallbacks()
        }
    }
}
