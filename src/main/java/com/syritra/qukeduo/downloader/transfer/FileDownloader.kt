package com.syritra.qukeduo.downloader.transfer

import android.os.Handler
import android.os.Looper
import com.blankj.utilcode.util.ZipUtils
import com.syritra.qukeduo.downloader.entity.DownloadStatus
import java.io.File

/**
 * Unpacks a downloaded replay package into its folder on a thread of its own, then reports on the
 * main thread: onDetach when it is unpacked, onMessage with the reason when that fails.
 */
class FileDownloader(private val callback: Callback, private val file: File, private val target: File) {

    interface Callback {
        fun onDetach()

        fun onMessage(status: Int, message: String)
    }

    fun start() {
        val main = Handler(Looper.getMainLooper())
        Thread {
            val error = try {
                if (ZipUtils.unzipFile(file, target) == null) "can't unpack $file" else null
            } catch (e: Exception) {
                e.message ?: e.toString()
            }
            main.post {
                if (error == null) callback.onDetach() else callback.onMessage(DownloadStatus.ZipError.status, error)
            }
        }.start()
    }
}
