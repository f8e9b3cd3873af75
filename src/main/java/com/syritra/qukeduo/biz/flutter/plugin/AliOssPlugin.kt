/*
 * Streams a growing audio file to OSS while it is still being recorded, driven from Flutter over a
 * method channel. uploadAudio starts a timer whose every tick calls startUpload. startUpload reads
 * the bytes past uploadedOffset and appends them to one object, with only one append in flight at
 * a time. finishRecord marks the recording complete and arms a deadline. The upload succeeds once
 * no bytes remain and fails if the deadline passes first. resetState clears every shared field and
 * cancels timers and pending posts, so it runs before each new upload and after each outcome.
 */
package com.syritra.qukeduo.biz.flutter.plugin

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
import com.syritra.qukeduo.basebusiness.g.OssUploader
import com.syritra.qukeduo.basebusiness.module.utils.ValueCallback
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.io.RandomAccessFile
import java.util.Timer
import java.util.TimerTask

class AliOssPlugin: FlutterActivityPlugin, MethodChannel.MethodCallHandler {
    val tag = "tagAliOssPlugins"
    private val uploadRequests: MutableList<OSSAsyncTask<PutObjectResult>?> = ArrayList()
    var localPath = ""
    var objectKey = ""
    var filePath = ""
    private var fileObserver: FileObserver? = null
    private var chunkBuffer: ByteArray? = null

    /**
     * Position in the remote object where the next append starts; it is advanced only from the
     * append success callback.
     */
    @Volatile
    var uploadedOffset: Long = 0
    private var finished = false
    private var uploadTask: OSSAsyncTask<AppendObjectResult>? = null
    /**
     * True while an append is in flight, so timer ticks that arrive meanwhile return without
     * reading the file.
     */
    @Volatile
    var appending = false

    var timer: Timer? = null
    var timerTask: TimerTask? = null
    var timedOut = false

    val handler = Handler(Looper.getMainLooper())

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        val channel = MethodChannel(flutterPluginBinding.binaryMessenger, "native.page/ali_oss")
        channel.setMethodCallHandler(this)
    }

    override fun onAttachedToActivity(flutterPluginBinding: ActivityPluginBinding) {}

    override fun onReattachedToActivityForConfigChanges(flutterPluginBinding: ActivityPluginBinding) {}

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        cancelUploads()
        resetState()
    }

    override fun onDetachedFromActivityForConfigChanges() {}

    override fun onDetachedFromActivity() {}

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        Log.i(tag, "onMethodCall ${call.method}")
        when (call.method) {
            "uploadAudio" -> {
                uploadAudio(call, result)
            }
            "finishRecord" -> {
                // Once finished, startUpload no longer waits for 3000-byte batches. If the last
                // bytes are not confirmed within 5000 ms, the next tick reports a timeout.
                finished = true
                handler.postDelayed({ timedOut = true }, 5000)
                result.success(null)
            }
            "destroyUpload" -> {
                resetState()
                result.success(null)
            }
        }
    }

    private fun cancelUploads() {
        uploadRequests.forEach { uploadRequest ->
            uploadRequest?.cancel()
        }
    }



    //裸发不重试
    private fun uploadAudio(call: MethodCall, result: MethodChannel.Result) {
        // Both callbacks post their reply through the main-looper handler, since Flutter expects
        // channel results on the platform thread.
        Thread {
            resetState()
            val filePath = call.arguments.toString()
            this.filePath = filePath
            localPath = filePath

            val file = File(filePath)
            objectKey = OssUploader.buildObjectKey("audio", file)
            //上传成功
            val onSuccess = ValueCallback<String> {
                // An empty filePath means resetState already ran for this upload, so late
                // callbacks are dropped.
                if(this.filePath.isEmpty()) return@ValueCallback
                Log.i(tag, "上传完成回调 : $it")
                // resetState clears all handler messages, so it must run before the post below, or
                // the reply would be removed as well.
                resetState()
                handler.post {
                    Log.i(tag, "上传完成 通知flutter $it")
                    result.success(it)
                }
            }
            //上传失败
            val onError = ValueCallback<Throwable> {
                if(this.filePath.isEmpty()) return@ValueCallback
                Log.i(tag, "上传失败 ${it.message}")
                resetState()
                handler.post {
                    // Failures, including the timeout, reach Flutter as a successful reply
                    // carrying the string error.
                    result.success("error")
                }
            }
            val uploadTimer = Timer()
            val task =  object : TimerTask() {
                override fun run() {
                    if(timedOut){
                        onError.accept(Exception("上传超时，请重试"))
                    }else{
                        startUpload(onSuccess, onError)
                    }

                }
            }
            timerTask = task
            // Starts with no delay, then repeats every 100 ms until resetState cancels the timer.
            uploadTimer.schedule(task, 0, 100)
            timer = uploadTimer
        }.start()
    }

    private fun resetState() {
        filePath = ""
        fileObserver?.stopWatching()
        objectKey = ""
        uploadedOffset = 0
        finished = false

        appending = false

        uploadTask?.cancel()
        objectKey = ""
        timerTask?.cancel()
        timer?.cancel()
        timedOut = false
        // Passing null drops every pending runnable, including an armed finish deadline.
        handler.removeCallbacksAndMessages(null)
    }

    private fun startUpload(onSuccess: ValueCallback<String>?, onError: ValueCallback<Throwable>?) {
        if (appending) return
        val audioFile = File(filePath)
        if (!audioFile.exists() || audioFile.isDirectory) return
        val audioDataLen = audioFile.length()
        // While recording continues, the upload waits until at least 3000 new bytes exist. For
        // example, length 5000 with offset 3000 gives 2000 and returns, while length 7000 gives
        // 4000 and proceeds.
        if (!finished && (audioDataLen - uploadedOffset) < 3_000) return // 太小则不上传
        val appendSize = (audioDataLen - uploadedOffset).toInt()
        Log.i(tag, "追加大小：$appendSize")
        Log.i(tag, "追加位置：$uploadedOffset")
        // With nothing left after finishRecord, the object is complete and its public URL is built
        // from objectKey. Before finishing, an empty delta just waits for the next tick.
        if (appendSize <= 0) {
            if (finished) {
                val url = "https://cdn.app.example/$objectKey"
                Log.i(tag, "上传完成 $url")
                onSuccess?.accept(url)
            }
            return
        }
        Log.i(tag, "开始追加上传")
        // 补齐数据
        readAppendedBytes(appendSize, uploadedOffset)
        // readAppendedBytes has just filled chunkBuffer, which appendObject below sends. The flag
        // is raised before the call so that later ticks skip while the append is in flight.
        appending = true
        uploadTask = OssUploader.appendObject(
            objectKey, uploadedOffset, chunkBuffer!!,
            object : OSSCompletedCallback<AppendObjectRequest, AppendObjectResult> {
                override fun onSuccess(
                    request: AppendObjectRequest,
                    result: AppendObjectResult
                ) {
                    Log.i(tag, "追加完成")
                    val audioDataLen = File(filePath).length()
                    // The server-reported next position becomes the offset for the next read,
                    // keeping local and remote sizes in step.
                    uploadedOffset = result.nextPosition
                    appending = false
                    Log.i(tag, "下一次追加位置：$uploadedOffset  文件大小：$audioDataLen")

                }

                override fun onFailure(
                    request: AppendObjectRequest,
                    clientExcepion: ClientException?,
                    serviceException: ServiceException?
                ) {
                    Log.i(
                        tag,
                        "追加失败 clientExcepion = $clientExcepion、serviceException = $serviceException"
                    )
                    appending = false
                    // onError resets all state and stops the timer, which ends this upload.
                    onError?.accept(Throwable("上传失败"))
                }
            }
        )
    }

    /**
     * Reads appendSize bytes starting at offset into a freshly allocated chunkBuffer. For example,
     * size 4000 at offset 3000 copies file bytes 3000 through 6999.
     */
    private fun readAppendedBytes(appendSize: Int, offset: Long) {
        RandomAccessFile(filePath, "rw").use { audioFileToRead ->
            chunkBuffer = ByteArray(appendSize)
            audioFileToRead.seek(offset)
            audioFileToRead.read(chunkBuffer!!)
        }
    }
}
