/*
 * Reports a failed download to ErrorReporter as an exception event. The body carries the exception
 * message, the task's url and the cached user id. NApplication assigns it as onError of each
 * resumed lesson task.
 */
package syritra.qukeduo.app.application

import com.syritra.qukeduo.basebusiness.report.ErrorReporter
import com.blankj.utilcode.util.Utils
import com.syritra.qukeduo.downloader.task2.DownloadTask
import com.syritra.qukeduo.storage.user.UserCache

/**
 * Description: 下载错误处理
 */
internal object DownloadErrorReporter : (DownloadTask, Exception) -> Unit {
    override fun invoke(task: DownloadTask, exception: Exception) {
        report(task, exception)
    }

    private fun report(task: DownloadTask, exception: Exception) {
        ErrorReporter.instance.report(
            "exception",
            "阿里下载报错",
            "{errorInfo = ${exception.message} 、lessonId = ${task.url}、userId = ${UserCache.getId()}}",
            null,
            Utils.getApp()
        )
    }
}
