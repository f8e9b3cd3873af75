/*
 * Drives the playback SDK's offline downloader for one videoId and turns its state reports into
 * DownloadListener events tagged with the HT type. start registers the video with the SDK only
 * when it is unknown, then starts it and attaches the observer; pause asks the SDK to pause the
 * same id. The observer caches the finished and total sizes. While downloading, it checks free
 * storage before reporting progress. prepare does nothing.
 */
package com.syritra.qukeduo.downloader.task3

import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.downloader.R
import com.syritra.qukeduo.downloader.callback.DownloadExecutor
import com.syritra.qukeduo.downloader.callback.DownloadListener
import com.syritra.qukeduo.downloader.entity.CCDownloadBean
import com.syritra.qukeduo.downloader.entity.DownloadType
import com.syritra.qukeduo.downloader.storage.StorageInfo
import com.zalrerex.sdk.offline.PlaybackDownloader
import com.zalrerex.sdk.offline.http.DownLoadManager
import com.zalrerex.sdk.offline.http.PreDownLoad

/**
 * @Description 回放下载任务
 */
class PlaybackDownloadTask(private val title: String?, private val url: String?, val videoId: String?) :
    DownloadExecutor {

    /**
     * Replaced on each start; the SDK callbacks report to whichever listener was set last.
     */
    var listener: DownloadListener? = null
        private set

    private val maxRetries = 2
    private var retryCount: Int = maxRetries

    /**
     * Updated only in the downloading state, so an error before any progress reports 0.
     */
    private var finishSize: Long? = 0
    private var totalSize: Long? = 0

    override fun prepare(bean: CCDownloadBean?) {
    }

    override fun start(downloadListener: DownloadListener) {
        listener = downloadListener
        // A video the SDK already holds skips appendDownloadTask and resumes at once.
        if (!PlaybackDownloader.getInstance().containsID(videoId)) {
            PlaybackDownloader.getInstance()
                .appendDownloadTask(
                    url,
                    videoId,
                    null,
                    null,
                    object : PreDownLoad.OnappendDownloadListener {
                        // Start and observation happen only after the SDK accepts the appended
                        // task.
                        override fun success() {
                            PlaybackDownloader.getInstance().startDownload(videoId)
                            PlaybackDownloader.getInstance().addDownLoadObserver(videoId, observer)
                        }

                        override fun fail(code: Int, message: String?) {
                            // Every fail code reaches the listener.
                            listener?.onFailure(
                                DownloadType.HT.type,
                                this@PlaybackDownloadTask,
                                Exception(message),
                                0L
                            )
                        }
                    })
        } else {
            PlaybackDownloader.getInstance().startDownload(videoId)
            PlaybackDownloader.getInstance().addDownLoadObserver(videoId, observer)
        }
    }

    /**
     * The listener is kept, so any states the observer still receives after pausing reach it.
     */
    override fun pause() {
        PlaybackDownloader.getInstance().pauseDownload(videoId)
    }

    /**
     * The same observer instance is added for this videoId on every start.
     */
    val observer = DownLoadManager.DownLoadObserver {
        // 状态值：1 下载中，4 下载异常，5 下载完成
        when (it.state) {
            1 -> {
                finishSize = it.finishSize
                totalSize = it.totalSize
                // The value at index 3 of getStorageSizes is the one compared as free space.
                val freeSpace = StorageInfo.getStorageSizes()[3].toLong()
                // This compares free space against the bytes still to be written. When they do not
                // fit, the download pauses and reports failure with the finished size.
                if (freeSpace <= it.totalSize - it.finishSize) {
                    // Example: total 500 MB, finished 200 MB and 300 MB free give 300 <= 300, so
                    // equality already counts as too little, and the failure reports 200 MB.
                    pause()
                    val err = this@PlaybackDownloadTask.str(R.string.syritra_qukeduo_player_lesson_info_dialog_content_not_enough_space)

                    listener?.onFailure(
                        DownloadType.HT.type,
                        this@PlaybackDownloadTask,
                        Exception(err),
                        finishSize!!
                    )
                } else {
                    // Each downloading update sends onStart with the total before onProgress, so
                    // listeners see onStart repeatedly.
                    listener?.onStart(
                        DownloadType.HT.type,
                        this@PlaybackDownloadTask,
                        totalSize!!
                    )
                    listener?.onProgress(
                        DownloadType.HT.type,
                        this@PlaybackDownloadTask,
                        finishSize!!,
                        totalSize!!
                    )
                }
            }
            // Reports the last cached finished size, or 0 when no progress arrived.
            4 -> {
                listener?.onFailure(
                    DownloadType.HT.type,
                    this@PlaybackDownloadTask,
                    Exception("下载异常"),
                    finishSize!!
                )
            }
            5 -> {
                // Completion is reported with a null message.
                listener?.onSuccess(
                    DownloadType.HT.type,
                    this@PlaybackDownloadTask,
                    null
                )
                it.state = 5
            }
            else -> {
            }
        }
    }

}
