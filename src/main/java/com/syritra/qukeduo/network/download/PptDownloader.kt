/*
 * Downloads a file from a URL into a DownloadPPT folder on external storage and reports start,
 * progress, success and error through four replaceable callbacks. download starts the Retrofit
 * stream, wraps each body with its URL, and hands it to saveResponse on a background thread
 * through doAsync. Because of that, onProgress, onSuccess and any onError raised while writing run
 * off the main thread. saveResponse asks resolvePptFile for the target, which also sets the
 * pptPath reported to onSuccess, then copies the stream in 1 KB chunks. The current observer is
 * added to a CompositeDisposable, which is cleared on success or on an IllegalStateException.
 */
package com.syritra.qukeduo.network.download

import android.os.Environment
import com.syritra.qukeduo.network.ApiService
import com.syritra.qukeduo.network.result.DownloadResult
import com.syritra.qukeduo.log.core.Logger
import com.syritra.qukeduo.network.client.MyObserver
import com.syritra.qukeduo.network.client.RetrofitClient
import com.syritra.qukeduo.network.client.entity.response.Optional
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.android.schedulers.AndroidSchedulers
import okhttp3.ResponseBody
import org.jetbrains.anko.doAsync
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * ppt 下载类，调用方法：
 * val downloader = PptDownloader()
 *
 *  downloader.apply {
 *      onStart = { Logger.info("start download!") }
 *      onProgress = { percentage: Int ->
 *          Logger.info("当前进度=$percentage")
 *      }
 *      onSuccess = { path: String? ->
 *          Logger.info("mPPTPath=$path")
 *      }
 *      onError = { error: String ->
 *          Logger.info("出现了错误，错误信息=：$error")
 *      }
 *      download(url)
 *   }
 * */
class PptDownloader {

    /**
     * Built from the external storage root when the object is created; every file lands directly
     * in this folder under the URL's last path segment.
     */
    private val storageDir = "${Environment.getExternalStorageDirectory()}/DownloadPPT"

    /**
     * Set only by resolvePptFile and read by onSuccess, so it names the file of the latest call.
     */
    private var pptPath: String? = null // 真实的ppt下载路径

    var onStart: () -> Unit = {}
    var onProgress: (percentage: Int) -> Unit = {}
    var onSuccess: (path: String?) -> Unit = {}
    var onError: (error: String) -> Unit = {}

    fun download(url: String) {
        onStart()
        // A new observer replaces the field on each call, so disposeObserver registers the one
        // tied to the latest download.
        observer = MyObserver({ doAsync { saveResponse(it) } }, { onError(it.message) })
        // observeOn delivers on the main thread, and the first lambda then moves back to a
        // background thread to write the file.
        apiService.downloadFile(url)
            .map { Optional(DownloadResult(it, url)) } // 转换成DownloadResult
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    private val apiService: ApiService = RetrofitClient.getService(ApiService::class.java)

    private val disposables = CompositeDisposable()

    private var observer: MyObserver<DownloadResult<ResponseBody>> = MyObserver(
        { doAsync { saveResponse(it) } },
        { onError(it.message) }
    )

    private fun disposeObserver() {
        // Only registers the observer; disposal happens when clearDisposables runs.
        disposables.add(observer)
    }

    private fun clearDisposables() {
        // clear disposes every added observer and leaves the composite usable for later additions.
        disposables.clear()
    }

    private fun saveResponse(result: DownloadResult<ResponseBody>?) {
        // A null result or a null body writes nothing and calls no callback.
        result?.let { item ->
            disposeObserver()
            item.body?.let { responseBody ->
                Logger.info("writeFileSDCard")
                var inputStream: InputStream? = null
                var fos: OutputStream? = null
                var isError = false
                var total: Long = 0 // 总共读取的长度
                inputStream = responseBody.byteStream()
                // 文件的总长度
                val totalLength = responseBody.contentLength()
                Logger.info("totalLength=$totalLength")
                val pptFile = resolvePptFile(item.url)
                try {
                    // Opening without append truncates any existing file with the same name.
                    fos = FileOutputStream(pptFile)
                    val buf = ByteArray(1024)
                    var length = inputStream.read(buf)
                    while (length != -1) {
                        fos.write(buf, 0, length)
                        total += length
                        Logger.info("当前长度: $total")
                        // Long arithmetic happens before toInt: with totalLength 2048, chunks of
                        // 1024 give 50 and then 100. With -1 the value is negative, so it never
                        // equals 100.
                        val progress = (100 * total / totalLength).toInt()
                        Logger.info("当前进度: $progress")
                        if (totalLength > 0) onProgress(progress)
                        // With a known length, onSuccess fires only when the computed value is exactly 100.
                        if (progress == 100) {
                            onSuccess(pptPath)
                            clearDisposables()
                        }
                        length = inputStream.read(buf)
                    }
                    // Covers an unknown or zero length, where the check for 100 inside the loop
                    // cannot fire.
                    if (totalLength <= 0) {
                        onSuccess(pptPath)
                        clearDisposables()
                    }

                } catch (e: FileNotFoundException) {
                    isError = true
                    Logger.info("Exception=${e.message}")
                    onError("未找到文件！")
                    e.printStackTrace()
                } catch (e: IOException) {
                    isError = true
                    Logger.info("Exception=${e.message}")
                    onError("IO错误！")
                    // Deleted here and again in finally through isError.
                    pptFile.delete()
                    e.printStackTrace()
                } catch (e: IllegalStateException) {
                    // Only this failure branch clears the disposables.
                    clearDisposables()
                    isError = true
                    Logger.info("Exception=${e.message}")
                    onError("异常退出了！")
                    e.printStackTrace()
                } finally {
                    // Each stream closes in its own try, so a failing close cannot skip the other
                    // close or the cleanup below.
                    try {
                        fos?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    try {
                        inputStream?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    if (isError) {
                        // Removes the partial file after any caught error so nothing half-written
                        // stays on disk.
                        pptFile.delete()
                    }
                }
            }
        }
    }

    fun resolvePptFile(url: String): File {
        val file = File(storageDir)
        // Created on first use; mkdirs also builds any missing parent folders.
        if (!file.exists() || !file.isDirectory) {
            file.mkdirs()
        }
        // The slash is kept: a URL ending in /files/deck.pptx gives storageDir + "/deck.pptx". A
        // URL with no slash leaves pptPath at its earlier value.
        url.lastIndexOf('/').takeIf { it != -1 }?.let { index ->
            pptPath = storageDir + url.substring(index)
            Logger.info("mPPTPath=$pptPath")
        }
        return File(pptPath)
    }
}
