/*
 * A DownloadTask reports its start, error and finish through these callbacks to whoever registered
 * them.
 */
package com.syritra.qukeduo.downloader.callback

import com.syritra.qukeduo.downloader.task2.DownloadTask

/**
 * @Description 下载状态事件回调接口
 */
interface TaskStateListener {
    fun onStarted(task: DownloadTask)
    fun onError(task: DownloadTask, e: Exception)
    fun onFinished(task: DownloadTask)
}
