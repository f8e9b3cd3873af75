/*
 * Streams a growing audio file to OSS in append chunks while it is still being recorded, driven
 * from Flutter over the "native.page/ali_oss" channel. "uploadAudio" resets state and starts a
 * Timer that ticks every 100 ms; each tick calls appendUpload, which reads the bytes past offset
 * and appends them through OssUploader.appendObject, with the uploading flag allowing one append
 * at a time. "finishRecord" sets recordFinished, so smaller tails are also sent, and arms a
 * 5-second timeout. Once no bytes remain past offset, the object URL goes back to the uploadAudio
 * result on the main thread. clearUploadState resets all shared fields.
 */
package com.syritra.inc.qkd.native_app_bridging.plugin2

import android.os.FileObserver
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.AppendObjectRequest
import com.alibaba.sdk.android.oss.model.AppendObjectResult
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.syritra.inc.qkd.native_app_bridging.oss.OssUploader
import com.syritra.inc.qkd.native_app_bridging.oss.ResultCallback
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.io.RandomAccessFile
import java.util.Timer
import java.util.TimerTask

class AliOssPlugin : MethodChannel.MethodCallHandler, BridgePlugin {

    val tag = "tagAliOssPlugins"

    private val uploadRequests = mutableListOf<OSSAsyncTask<PutObjectResult>?>()
    var timerTask: TimerTask? = null
    var timer: Timer? = null

    /**
     * While false, appends wait until at least 3,000 new bytes exist; once true, any remaining
     * bytes are sent and an empty remainder ends the upload.
     */
    private var recordFinished = false

    /**
     * Handle of the append in flight, kept so clearUploadState can cancel it.
     */
    private var uploadRequest: OSSAsyncTask<AppendObjectResult>? = null
    private var chunk: ByteArray? = null
    private var observer: FileObserver? = null
    var uploadSource = ""
    @Volatile
    var filePath = ""
    @Volatile
    var offset = 0L
    @Volatile
    var uploading = false

    /**
     * Main-looper handler that delivers channel results and holds the finish timeout, so
     * removeCallbacksAndMessages in clearUploadState also disarms that timeout.
     */
    val handler: Handler = Handler(Looper.getMainLooper())

    var timedOut = false

    @Volatile
    var objectKey: String = ""

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        MethodChannel(binding.binaryMessenger, "native.page/ali_oss")
            .setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        cancelRequests()
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        Log.i(tag, "onMethodCall ${call.method}")

        when (call.method) {
            "uploadAudio" -> startUpload(call, result)
            "finishRecord" -> {
                recordFinished = true

                // If the upload has not finished 5000 ms after recording ends, the next timer tick
                // sees timedOut and reports the error.
                handler.postDelayed(object : Runnable {
                    override fun run() {
                        timedOut = true
                    }
                }, 5000)
                // Answered at once; the final URL is delivered through the result of the earlier
                // uploadAudio call.
                result.success(null)
            }
            "destroyUpload" -> {
                clearUploadState()
                result.success(null)
            }
        }
    }

    private fun cancelRequests() {
        for (r in uploadRequests) {
            r?.cancel()
        }
        clearUploadState()
    }

    private fun startUpload(call: MethodCall, result: MethodChannel.Result) {

        Thread {

            // Resetting first cancels any timer and append left over from a previous upload before
            // the shared fields are reused.
            clearUploadState()

            filePath = call.arguments.toString()
            uploadSource = filePath

            val file = File(filePath)
            // The argument is taken as the local file path; the object key is derived from that
            // file with the "audio" prefix.
            objectKey = OssUploader.buildObjectKey("audio", file)

            /**
             * 上传完成回调
             */
            val uploadFinishCallback = object : ResultCallback<String> {
                override fun onResult(path: String) {

                    if (filePath.isEmpty()) {
                        return
                    }

                    Log.i(tag, "上传完成回调 : $path")
                    // Clearing state also cancels the timer, so no further ticks run after the
                    // result is sent.
                    clearUploadState()

                    handler.post(object : Runnable {
                        override fun run() {
                            Log.i(tag, "上传完成 通知flutter $path")

                            result.success(path)
                        }

                    })
                    return
                }
            }

            val errorHandler = object : ResultCallback<Throwable> {
                override fun onResult(error: Throwable) {

                    if (filePath.isEmpty()) {
                        return
                    }

                    Log.i(tag, "上传失败 " + error.message)
                    clearUploadState()

                    handler.post(object : Runnable {
                        override fun run() {
                            // Failure is reported as the string "error" through success, not
                            // through result.error.
                            result.success("error")
                        }

                    })
                    return
                }
            }

            timer = Timer()
            timerTask = object : TimerTask() {
                override fun run() {
                    if (timedOut) {
                        errorHandler.onResult(java.lang.Exception("上传超时，请重试"))
                        return
                    }
                    appendUpload(uploadFinishCallback, errorHandler)
                }
            }
            // First tick runs immediately, then every 100 ms on the Timer's own thread, not the
            // main thread.
            timer?.schedule(timerTask, 0, 100)

        }.start()
    }

    private fun clearUploadState() {

        filePath = ""
        observer?.stopWatching()
        objectKey = ""
        offset = 0
        recordFinished = false
        uploading = false
        uploadRequest?.cancel()
        objectKey = ""
        timerTask?.cancel()
        timer?.cancel()
        timedOut = false

        handler.removeCallbacksAndMessages(null)
    }

    private fun appendUpload(
        uploadFinishCallback: ResultCallback<String>?,
        errorCallback: ResultCallback<Throwable>?
    ) {
        if (uploading) {
            return
        }
        val file = File(filePath)
        // The file may not exist yet when recording starts; the tick simply returns and the next
        // one retries.
        if (!file.exists() || file.isDirectory) {
            return
        }
        val currentFileSize = file.length()
        if (!recordFinished) {
            // Example: offset 6000 and file size 8500 give 2500 pending bytes, below 3000, so the
            // tick waits; after finishRecord the same 2500 bytes are sent.
            if (currentFileSize - offset < 3_000) {
                return
            }
        }
        val needAddFileSize = (currentFileSize - offset).toInt()
        Log.i(tag, "追加大小：$needAddFileSize")
        Log.i(tag, "追加位置：$offset")
        // Zero pending bytes after recording has finished means everything has been appended, so
        // the URL is built from objectKey and reported.
        if (needAddFileSize <= 0) {
            if (recordFinished) {
                val url =
                    "https://cdn.example/$objectKey"
                Log.i(tag, "上传完成 $url")
                uploadFinishCallback?.onResult(url)
            }
            return
        }

        Log.i(tag, "开始追加上传")

        // The chunk is read before uploading is set; appendObject below sends it at the same
        // offset.
        readPendingChunk(needAddFileSize, offset)
        uploading = true

        val uploadCallback = object :
            OSSCompletedCallback<AppendObjectRequest, AppendObjectResult> {

            override fun onSuccess(request: AppendObjectRequest, result: AppendObjectResult) {

                Log.i(tag, "追加完成")

                val newFileSize = File(filePath).length()
                // The next offset is taken from the append result, not from the local file size.
                // It is set before uploading is cleared, so the next tick appends from it.
                offset = result.nextPosition
                uploading = false
                Log.i(tag, "下一次追加位置：$offset  文件大小：$newFileSize")
            }

            override fun onFailure(
                request: AppendObjectRequest,
                clientExcepion: ClientException?,
                serviceException: ServiceException?
            ) {
                Log.i(tag, "追加失败 clientExcepion = $clientExcepion" + "、serviceException = $serviceException")

                // Clearing the flag first lets clearUploadState inside the error callback run
                // without an append still marked active.
                uploading = false
                errorCallback?.onResult(Throwable("上传失败"))
            }
        }

        uploadRequest =
            OssUploader.appendObject(objectKey, offset, chunk!!, uploadCallback)
    }

    /**
     * Reads needAddFileSize bytes starting at currentSize into a new chunk buffer.
     */
    private fun readPendingChunk(needAddFileSize: Int, currentSize: Long) {
        val file = RandomAccessFile(filePath, "rw")
        chunk = ByteArray(needAddFileSize)
        file.seek(currentSize)
        file.read(chunk)
        file.close()
    }

    override fun onDetachedFromActivityForConfigChanges() {}

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {}

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {}

    override fun onDetachedFromActivity() {}
}
