package com.syritra.qukeduo.downloader.callback

/**
 * @Description 下载事件回调接口
 */
interface DownloadListener {

    /**
     * 文件重置
     */
    fun onReset()

    /**
     * 自定义日志
     */
    fun onMessage(type: Int, message: String)

    /**
     * 下载失败
     */
    fun onFailure(type: Int, task: DownloadExecutor, e: Exception, size: Long)

    /**
     * 下载成功
     */
    fun onSuccess(type: Int, task: DownloadExecutor, message: String?)

    /**
     * 开始下载
     */
    fun onStart(type: Int, task: DownloadExecutor, size: Long)

    /**
     * 下载进度
     */
    fun onProgress(type: Int, task: DownloadExecutor, finish: Long, size: Long)

    /**
     * 文件删除
     */
    fun onDetach()
}
