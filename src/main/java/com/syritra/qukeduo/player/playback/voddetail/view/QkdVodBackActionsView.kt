/*
 * Builds the action bar under a recorded lesson's player, with a download control, a settings
 * button and a share button. At construction it turns the LiveRespond into a VideoRespond, kept in
 * videoRespond, and reads the saved download record to pick the download icon. A download click
 * first asks for storage permission. handleDownloadClick then reads the saved status again and
 * calls startDownload after the network checks, but only for a lesson with no finished or running
 * record. startDownload creates and queues the task, stores Lesson and Term rows, sends an update
 * event and hooks the task's callbacks, which refresh the icon on the UI thread.
 */
package com.syritra.qukeduo.player.playback.voddetail.view

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.syritra.qukeduo.basebusiness.autonextlesson.VideoSettingDialog
import com.syritra.qukeduo.basebusiness.dialog.CommonDialog
import com.syritra.qukeduo.bean.LiveRespond
import com.syritra.qukeduo.bean.VideoRespond
import com.syritra.qukeduo.bean.termdetail.TermInfoRespond
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.NetworkUtils
import com.syritra.qukeduo.core.viewext.toast
import com.syritra.qukeduo.downloader.entity.DownloadStatus
import com.syritra.qukeduo.downloader.entity.DownloadType
import com.syritra.qukeduo.downloader.entity.Lesson
import com.syritra.qukeduo.downloader.entity.Term
import com.syritra.qukeduo.downloader.queue.TaskQueue
import com.syritra.qukeduo.downloader.task.DownloadTaskFactory
import com.syritra.qukeduo.downloader.task2.DownloadTask
import com.syritra.qukeduo.network.base.UpdateEvent
import com.syritra.qukeduo.player.playback.R
import com.syritra.qukeduo.share.ShareHandler
import com.syritra.qukeduo.share.dialog.SimpleShareDialog
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import kotlinx.android.synthetic.main.view_vod_actions.view.*
import org.jetbrains.anko.runOnUiThread
import com.syritra.qukeduo.core.viewext.str

/**
 * termInfo supplies the course id and the saved Term row. liveRespond feeds the share dialog and
 * the VideoRespond built in init.
 */
class QkdVodBackActionsView
constructor(
    context: Context,
    val termInfo: TermInfoRespond,
    private val liveRespond: LiveRespond
) : FrameLayout(context) {

    private val TAG = "tagActionsView"

    // Set once in init from liveRespond, then read by the download click and by the task's finish
    // callback.
    private var videoRespond: VideoRespond? = null
    // Holds the task made by the latest startDownload, and each new start replaces it.
    private var downloadTask: DownloadTask? = null

    init {
        View.inflate(context, R.layout.view_vod_actions, this)
        btn_share.setOnClickListener {
            // Only the WX and WX_TIMELINE share types are offered, and a null share URL or title
            // is passed as an empty string.
            val shareList = arrayListOf<ShareHandler.ShareType>().apply {
                add(ShareHandler.ShareType.WX)
                add(ShareHandler.ShareType.WX_TIMELINE)
            }
            SimpleShareDialog(context)
                .setShareTypes(*shareList.toTypedArray())
                .setShareLinkBitmap(
                    liveRespond.shareUrl ?: "",
                    liveRespond.shareTitle ?: "",
                    str(R.string.syritra_qukeduo_share_description),
                    ContextCompat.getDrawable(context, R.drawable.icon_share_thumb)?.toBitmap()!!
                ).show()
        }

        //显示下载按钮
        btn_video_download.visibility = View.VISIBLE
        // Inside with, bare names such as courseWare and duration read from liveRespond. lessonId
        // takes liveId, and a null course id becomes an empty string.
        with(liveRespond) {
            videoRespond = VideoRespond(
                courseId = termInfo.courseId ?: "",
                courseWare = courseWare,
                duration = duration,
                learnProgress = learnProgress,
                maxLearnProgress = maxLearnProgress,
                lessonId = liveId,
                title = title,
                video = video,
                shareTitle = shareTitle,
                shareUrl = shareUrl,
                playAuth = playAuth,
                cover = cover,
                type = 1,
                buyPage = "",
                isSubscribe = false
            ).apply {
                // Sets the first icon from any status already saved for this lesson, so a reopened
                // page shows a finished or running download.
                updateDownloadStatus(this)
            }
        }
        btn_video_download.setOnClickListener {
            // The download runs only after storage permission is granted. A denial shows a toast
            // and starts nothing.
            AndPermission.with(context).runtime().permission(Permission.Group.STORAGE)
                .onGranted {
                    videoRespond?.apply {
                        handleDownloadClick(this)
                    }
                }
                .onDenied {
                    context.toast("请手动开启存储权限")
                }
                .start()
        }

        btn_bg_set.setOnClickListener {
            VideoSettingDialog(context).show()
        }


        // These run after the listeners are attached, so at the end of init the settings button is
        // shown and the share button is hidden.
        btn_bg_set.visibility = View.VISIBLE
        btn_share.visibility = View.GONE
    }

    /**
     * 下载按钮点击
     * 1、判断当前下载状态
     * 2、根据下载状态判断是是否触发下载操作
     */
    private fun handleDownloadClick(task: VideoRespond?) {

        // The only caller passes videoRespond from inside apply, so the argument is non-null
        // there.
        val lesson = DownloadTaskFactory.findLesson(task!!.lessonId)
        Log.i(TAG, "doVideoDownload st = ${lesson?.status}")

        //获取当前下载状态
        val state = lesson?.status

        // A lesson never saved gives a null state and falls to the last branch. A Paused row, for
        // example, only switches to the loading icon and does not resume the task.
        if (state == DownloadStatus.Completed.status) {
            //已完成，不处理
            showDownloadCompleteIcon()
        } else if (state == DownloadStatus.Waiting.status ||
            //等待、下载中或暂停
            state == DownloadStatus.DownLoading.status ||
            state == DownloadStatus.Pause.status
        ) {
            showDownloadLoadingIcon()

        } else {
            //初始化
            //1、检查网络情况
            //1.1 无网提示
            if (!NetworkUtils.isConnected()) {
                context.toast(str(R.string.syritra_qukeduo_toast_network_not_connected)
                )
                return
            }

            // On a connection that is not Wi-Fi, the download waits for the dialog's confirm
            // action. Without a confirm nothing starts and the icon stays idle.
            if (!NetworkUtils.isWifiConnected()) {
                context.let {
                    CommonDialog(it).apply {
                        setContent(
                            str(R.string.syritra_qukeduo_player_lesson_info_dialog_content_not_wifi)!!
                        )
                        confirmAction = {
                            startDownload(task)
                            showDownloadLoadingIcon()
                        }
                    }.show()
                }
                return
            }

            // On Wi-Fi the download starts at once.
            startDownload(task)
            showDownloadLoadingIcon()
        }
    }

    private fun startDownload(task: VideoRespond?) {
        task?.let {
            context.toast("开始下载")
            val taskFactory = DownloadTaskFactory()
            // 根据视频id和视频类型
            val lessonId = it.lessonId ?: return
            val videoType = DownloadType.ALI_PB.type
            // Auto-resume is on only when the app is a debug build.
            val autoResumeFinal = AppUtils.isAppDebug()
            downloadTask = taskFactory.createLessonTask(lessonId, videoType, autoResumeFinal).apply {
                tag = it.lessonId
            }

            // The Boolean from startTask picks the saved status: true records DownLoading, false
            // records Waiting.
            val status = TaskQueue.startTask(downloadTask!!)
            //先存储本地，开始下载的状态
            Lesson(
                lessonId,
                it.courseId ?: "",
                it.title ?: "",
                it.cover ?: "",
                "",
                "",
                true
            ).apply {
                this.status = if (status) DownloadStatus.DownLoading.status else DownloadStatus.Waiting.status
                currentSize = 0
                progress = 0
                maxLearnProgress = 0
                // The row is matched on lessonId, so a second start overwrites the existing row
                // and resets size and progress to zero rather than adding a duplicate.
                this.saveOrUpdate("lessonId = ?", lessonId)
            }

            //没有当前课程再存储，当前课程下载
            if (termInfo != null) {
                // A Term row is saved only when none exists for this termId, so each term is
                // stored once however many of its lessons are downloaded.
                if (!DownloadTaskFactory.hasTerm(termInfo.termId))
                    Term(
                        courseId = termInfo.courseId,
                        title = termInfo.title,
                        image = termInfo.image,
                        termId = termInfo.termId
                    ).save()
            }

            // The event goes out only after the Lesson and Term rows are written.
            UpdateEvent().send()

            downloadTask?.apply {
                // Both callbacks switch to the UI thread before touching views. On finish, the
                // icon is reset from the saved status, and then the callback replaces itself with
                // an empty one, so later finish calls do nothing.
                this.onFinished = {
                    context.runOnUiThread {
                        videoRespond?.let { it1 -> updateDownloadStatus(it1) }
                        onFinished = { }
                    }
                }

                // On error a dialog shows the exception message, or fallback text when the message
                // is null. The icon is not changed here.
                this.onErrorDetail = { _, e ->
                    context.runOnUiThread {
                        CommonDialog(context).apply {
                            setContent(e.message ?: "未知异常")
                        }.show()
                    }
                }
            }
        }
    }

    /**
     * 更新当前下载状态
     */
    private fun updateDownloadStatus(task: VideoRespond?) {
        // Resets to idle first, so a null task, a null status or any status outside the listed
        // ones (Failed included) leaves the idle icon.
        showDownloadIdleIcon()
        task?.let {
            val st = DownloadTaskFactory.findLesson(task.lessonId)

            val state = st?.status
            if (state == DownloadStatus.Completed.status) {
                showDownloadCompleteIcon()
            } else if (state == DownloadStatus.Waiting.status ||
                state == DownloadStatus.DownLoading.status ||
                state == DownloadStatus.Pause.status
            ) {
                showDownloadLoadingIcon()
            } else if (state == DownloadStatus.Failed.status) {
                //失败时保持初始图标
            }
        }
    }

    /**
     * 展示下载中动画
     */
    private fun showDownloadLoadingIcon() {
        // The loading and complete icons use 30 by 18 dp, wider than the 19 by 18 dp idle icon, so
        // each state change also resizes the view.
        img_video_download.apply {
            layoutParams.apply {
                width = DensityUtil.dp2px(30f)
                height = DensityUtil.dp2px(18f)
            }
        }
        img_video_download.setImageResource(R.drawable.icon_vod_download_loading)
    }

    /**
     * 展示下载完成动画
     */
    private fun showDownloadCompleteIcon() {
        img_video_download.apply {
            layoutParams.apply {
                width = DensityUtil.dp2px(30f)
                height = DensityUtil.dp2px(18f)
            }
        }
        img_video_download.setImageResource(R.drawable.icon_vod_download_complete)
    }

    /**
     * 展示下载操作
     */
    private fun showDownloadIdleIcon() {
        // The idle icon is narrower than the loading and complete icons, at 19 dp wide.
        img_video_download.apply {
            layoutParams.apply {
                width = DensityUtil.dp2px(19f)
                height = DensityUtil.dp2px(18f)
            }
        }
        img_video_download.setImageResource(R.drawable.icon_vod_player_top_download)
    }
}
