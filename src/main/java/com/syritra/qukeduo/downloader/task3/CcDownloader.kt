/*
 * Downloads a file from bean.url to savePath with the bokecc Downloader and forwards its events to
 * a DownloadListener, tagged with the CC type. Setting listener registers the SDK callback, and
 * start sets it, checks storage against bean.total and only then starts the SDK. When progress
 * reaches the file size, success is reported and prepare begins a FileDownloader from bean.path to
 * a temp file from FileCleaner. That transfer reports its detach and its messages to the same
 * listener.
 */
package com.syritra.qukeduo.downloader.task3

import com.bokecc.a.DownloadException
import com.bokecc.a.DownloadListener as CcDownloadListener
import com.bokecc.a.Downloader
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.downloader.R
import com.syritra.qukeduo.downloader.callback.DownloadListener
import com.syritra.qukeduo.downloader.callback.DownloadExecutor
import com.syritra.qukeduo.downloader.file.FileCleaner
import com.syritra.qukeduo.downloader.entity.CCDownloadBean
import com.syritra.qukeduo.downloader.entity.DownloadType
import com.syritra.qukeduo.downloader.transfer.FileDownloader
import com.syritra.qukeduo.downloader.storage.StorageInfo
import java.io.File

class CcDownloader(val vid: String?, private val savePath: String?, private val bean: CCDownloadBean?) :
    DownloadExecutor {
    private val ccDownloader = Downloader(bean?.url, savePath)
    /**
     * Last position seen in onProgress; it is passed along with failures and forced non-null
     * there.
     */
    private var downloadedSize: Long? = 0L
    private var totalSize: Long? = 0L
    private var fileDownloader: FileDownloader? = null

    var listener: DownloadListener? = null
        set(value) {
            field = value
            ccDownloader.setDownloadListener(object : CcDownloadListener {
                override fun onProgress(currentPosition: Long, fileSize: Long, url: String) {
                    downloadedSize = currentPosition
                    listener?.onProgress(DownloadType.CC.type, this@CcDownloader, currentPosition, fileSize)
                    // Completion is detected from progress alone: once currentPosition equals
                    // fileSize, success is reported and prepare(bean) runs the follow-up transfer.
                    if (currentPosition == fileSize) {
                        listener?.onSuccess(DownloadType.CC.type, this@CcDownloader, savePath)
                        prepare(bean)
                    }
                }

                override fun onError(e: DownloadException, code: Int, url: String) {
                    listener?.onFailure(DownloadType.CC.type, this@CcDownloader, e as Exception, downloadedSize!!)
                }

                override fun onStart(url: String, responseCode: Int) {
                    // Only a 200 response reports a start, and the size given is bean.total rather
                    // than a size from the server.
                    if (responseCode == 200) {
                        totalSize = bean?.total
                        listener?.onStart(DownloadType.CC.type, this@CcDownloader, totalSize!!)
                    }
                }

                override fun onPause(url: String) {

                }
            })
        }

    override fun start(downloadListener: DownloadListener) {
        listener = downloadListener
        val availableSize = StorageInfo.getStorageSizes()[3].toLong()
        // bean and its total must be non-null here. If the fourth storage figure is not larger
        // than bean.total, the SDK is paused and failure is reported without starting.
        if (availableSize <= bean?.total!!) {
            pause()
            val errorTips = this.str(R.string.syritra_qukeduo_player_lesson_info_dialog_content_not_enough_space)
            listener?.onFailure(DownloadType.CC.type, this, Exception(errorTips), downloadedSize!!)
            return
        }
        ccDownloader.start()
    }

    override fun pause() {
        ccDownloader.pause()
    }

    /**
     * 重置
     */
    override fun prepare(bean: CCDownloadBean?) {
        // Signals a reset before the transfer; bean.path must be non-null for File.
        listener?.onReset()
        val file = File(bean?.path)
        fileDownloader = FileDownloader(
            object : FileDownloader.Callback {
                override fun onDetach() {
                    listener?.onDetach()
                }

                override fun onMessage(status: Int, message: String) {
                    listener?.onMessage(status, message)
                }
            },
            file,
            FileCleaner.getTempFile(file)
        )
        fileDownloader?.start()
    }
}
