/*
 * Shows the share, download and background-play actions for one lesson's video detail, and keeps
 * the download icon in step with the lesson's stored download status. Construction inflates the
 * layout, wires the three buttons and sets the download icon from the stored lesson record. A
 * download click runs a request whose success callback calls doVideoDownload, which checks the
 * stored status and the network before saveOrUpdateLesson starts a task, saves the lesson and
 * term, posts a status event and registers completion and error callbacks on DownloadManager. The
 * field downLoadTask links those callbacks to this view's own task, and release swaps the
 * callbacks for empty ones.
 */
package syritra.qukeduo.app.unit.player.voddetail.view

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import i.d0.a.a_2
import i.d0.a.b
import i.d0.a.k.f_2
import kotlinx.android.synthetic.main.qkd_layout_vod_actions_view.view.*
import app.download.task.DownloadManager
import app.download.task.DownloadTask
import app.download.model2.DownloadStatus
import app.download.manager.VideoDownloader
import lib.app.common.ext.getAppString
import lib.app.common.ext.showToast
import app.share.ShareSender
import app.flutter.bridge.dialog.ConfirmDialog
import lib.app.common.util.NetworkUtils
import syritra.qukeduo.app.R
import syritra.qukeduo.app.download.video.entity.Lesson
import syritra.qukeduo.app.download.video.entity.Term
import syritra.qukeduo.app.unit.VideoStatusChangeEvent
import syritra.qukeduo.app.unit.featured.dialog.SimpleShareDialog
import syritra.qukeduo.app.unit.player.VideoRespond
import syritra.qukeduo.app.unit.player.voddetail.dialog.QkdBackPlayDialog
import syritra.qukeduo.app.unit.termdetail.TermInfoRespond

/**
 * 课程详情-分享、下载、后台播放
 */

class QkdVodActionsView(context: Context, val termInfo: TermInfoRespond, val videoRespond: VideoRespond) : FrameLayout(context) {

    /**
     * Log tag used by doVideoDownload when printing the stored status.
     */
    private val tagActionsView = "tagActionsView"

    init {
        inflate(context, R.layout.qkd_layout_vod_actions_view, this)
        //分享
        btn_share.setOnClickListener {
            // Only the WX and WX_TIMELINE channels are offered, and a null share URL or title is
            // passed as an empty string.
            val simpleShareDialog = SimpleShareDialog(context)
                    .withShareType(ShareSender.ShareChannel.WX, ShareSender.ShareChannel.WX_TIMELINE)
                    .withNewsShare(
                            videoRespond.shareUrl ?: "",
                            videoRespond.shareTitle ?: "",
                            getAppString(R.string.syritra_qukeduo_share_description),
                            ContextCompat.getDrawable(context, R.drawable.main_share_icon)?.toBitmap()
                                    ?: throw NullPointerException())
            simpleShareDialog.show()
        }

        // 下载
        btn_video_download.setOnClickListener {
            val request = b.b(context)
                    .a()
                    .a(f_2.b)
            // The first callback starts the download flow and the second only shows a toast, so
            // nothing is downloaded on that path.
            request.a(a_2<List<String>> { doVideoDownload(videoRespond) })
            request.b(a_2<List<String>> { showToast(context, "请手动开启存储权限") })
            request.start()
        }
        btn_bg_set.setOnClickListener {
            QkdBackPlayDialog(context).show()
        }

        // 后台播放
        if (QkdBackPlayDialog.isBackPlayEnable()) {
            btn_bg_set.visibility = View.VISIBLE
        } else {
            btn_bg_set.visibility = View.GONE
        }
        initVideoDownloadIcon(videoRespond)
    }

    /**
     * Task started most recently by this view; it stays null until saveOrUpdateLesson runs, and
     * the DownloadManager callbacks compare against it to ignore other tasks.
     */
    var downLoadTask: DownloadTask? = null


    private fun doVideoDownload(videoRespond: VideoRespond?) {
        // A null videoRespond throws here. A lesson that is waiting, downloading or paused only
        // gets the loading icon and is not started again.
        val lesson = VideoDownloader.queries.findLesson(videoRespond!!.lessonId)
        Log.i(tagActionsView, "doVideoDownload st = " + lesson?.status)
        when (lesson?.status) {
            DownloadStatus.Completed.status -> setBtnComplete()
            DownloadStatus.Waiting.status -> setBtnLoading()
            DownloadStatus.DownLoading.status -> setBtnLoading()
            DownloadStatus.Pause.status -> setBtnLoading()
            else -> {
                if (!NetworkUtils.isNetworkConnected(context)) {
                    showToast(context, getAppString(R.string.syritra_qukeduo_toast_network_not_connected))
                    return
                }

                // On a connection that is not Wi-Fi the download waits for confirmation, and the
                // icon changes only if the user confirms.
                if (!NetworkUtils.isWifiConnected(context)) {
                    ConfirmDialog(context).apply {
                        setContent(getAppString(R.string.syritra_qukeduo_dialog_content_not_wifi))
                        setConfirmAction { saveOrUpdateLesson(videoRespond); setBtnLoading() }
                    }.show()
                } else {
                    saveOrUpdateLesson(videoRespond); setBtnLoading()
                }
            }

        }
    }

    /**
     * 下载按钮状态初始化
     */
    private fun initVideoDownloadIcon(videoRespond: VideoRespond?) {
        // The icon is reset to the stopped look first, so the Failed and not-downloaded branches
        // can stay empty and still show the right icon.
        setBtnStoped()
        videoRespond?.let {
            val lesson = VideoDownloader.queries.findLesson(videoRespond.lessonId)
            when (lesson?.status) {
                DownloadStatus.Completed.status -> {                    // 下载完成
                    setBtnComplete()
                }
                DownloadStatus.Waiting.status, DownloadStatus.DownLoading.status,
                DownloadStatus.Pause.status -> {                        // 下载中
                    setBtnLoading()
                }
                DownloadStatus.Failed.status -> {                   // 下载失败

                }
                else -> {                          // 未下载

                }
            }
        }
    }

    private fun saveOrUpdateLesson(videoRespond: VideoRespond?) {
        videoRespond?.apply {
            showToast(context, "开始下载")
            val start = VideoDownloader()
                    .startDownload(videoRespond.lessonId ?: return).apply {
                        setSourceUrl(videoRespond.lessonId ?: return)
                    }
            downLoadTask = start
            val startTask = DownloadManager.startTask(start)

            //保存lesson
            val lesson = Lesson(videoRespond.lessonId ?: "",
                    videoRespond.courseId ?: "",
                    videoRespond.title ?: "",
                    videoRespond.cover ?: "",
                    "",
                    "").apply {
                // If DownloadManager.startTask returns true the lesson is saved as DownLoading,
                // otherwise as Waiting.
                this.status = if (startTask) {
                    DownloadStatus.DownLoading.status
                } else {
                    DownloadStatus.Waiting.status
                }
                this.currentSize = 0
                this.progress = 0
                this.maxLearnProgress = 0
            }
            // Saving by lessonId updates an existing record instead of adding a duplicate, and
            // resets its size and progress to zero.
            lesson.saveOrUpdate("lessonId = ?", lesson.lessonId)

            if (termInfo != null) {
                // A term is saved only once, so later lessons of the same term do not add
                // duplicate rows.
                if (!VideoDownloader.queries.hasTerm(termInfo.termId)) {
                    Term(termId = termInfo.termId,
                            courseId = termInfo.courseId,
                            title = termInfo.title,
                            cover = termInfo.image).save()
                }
            }

            VideoStatusChangeEvent().post()

            // When this view's task finishes, the icon is rebuilt from the stored status and the
            // callback is replaced by an empty one.
            DownloadManager.setOnCompleteCallback {
                if (downLoadTask == it) {
                    initVideoDownloadIcon(this@QkdVodActionsView.videoRespond)
                    DownloadManager.setOnCompleteCallback { }
                }
            }

            DownloadManager.setOnErrorCallback { task, exception ->
                if (task == downLoadTask) {
                    ConfirmDialog(context).apply {
                        // A null exception message falls back to a fixed text.
                        setContent(exception.message ?: "未知异常")
                    }.show()
                }
            }
        }
    }


    /**
     * 下载完成
     */
    private fun setBtnComplete() {
        val layoutParams = img_video_download.layoutParams
        // The completed and loading icons use the wider 30 by 18 size, and the stopped icon uses
        // 19 by 18.
        layoutParams.width = i.u.a.a.f.b.b(30.0f)
        layoutParams.height = i.u.a.a.f.b.b(18.0f)
        img_video_download.setImageResource(R.drawable.qkd_vod_normal_download_completed)
    }

    /**
     * 下载中
     */
    private fun setBtnLoading() {
        val layoutParams = img_video_download.layoutParams
        layoutParams.width = i.u.a.a.f.b.b(30.0f)
        layoutParams.height = i.u.a.a.f.b.b(18.0f)
        img_video_download.setImageResource(R.drawable.qkd_vod_normal_download_gif)
    }

    /**
     * 初始化, 暂停
     */
    private fun setBtnStoped() {
        val layoutParams = img_video_download.layoutParams
        layoutParams.width = i.u.a.a.f.b.b(19.0f)
        layoutParams.height = i.u.a.a.f.b.b(18.0f)
        img_video_download.setImageResource(R.drawable.qkd_layout_ic_vod_normal_download_stop)
    }

    /**
     * Installs empty callbacks in place of those set in saveOrUpdateLesson, so later results from
     * DownloadManager no longer update this view or open dialogs from it.
     */
    fun release() {
        DownloadManager.setOnErrorCallback { _, _ -> }
        DownloadManager.setOnCompleteCallback { }
    }
}
