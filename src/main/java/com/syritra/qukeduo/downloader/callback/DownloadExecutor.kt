/*
 * Contract for a download task: optionally prepare it with course data, start it with an event
 * listener, then pause it.
 */
package com.syritra.qukeduo.downloader.callback

import com.syritra.qukeduo.downloader.entity.CCDownloadBean

interface DownloadExecutor {
    /**
     * 初始化下载
     * @param bean 云课堂课程信息
     */
    fun prepare(bean: CCDownloadBean?)

    /**
     * 启动下载任务
     */
    fun start(listener: DownloadListener)

    /**
     * 暂停下载任务
     */
    fun pause()
}
