/*
 * Serves the native.util/network method channel for Flutter: it relays HTTP GET and POST requests,
 * posts a score request to UrlConfig.gradeScoreUrl and uploads audio files. Every handled call,
 * errors included, answers through result.success. Requests reply with a map holding data or
 * errorMessage, and uploads reply with a URL or the string error. Only a blank url or an unknown
 * method gets notImplemented.
 */
package com.syritra.qukeduo.biz.flutter.engine

import android.util.Log
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.syritra.qukeduo.basebusiness.config.UrlConfig
import com.syritra.qukeduo.basebusiness.g.OssUploader
import com.syritra.qukeduo.basebusiness.g.UploadCallbacks
import com.syritra.qukeduo.biz.flutter.api.RequestRepository
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File

class NetworkMethodHandler(private val messenger: BinaryMessenger) : MethodChannel.MethodCallHandler {
    /**
     * Holds the upload tasks returned by OssUploader, and completed ones are dropped each time a
     * new upload is added.
     */
    private val pendingRequests = ArrayList<OSSAsyncTask<PutObjectResult>>()

    init {
        // Constructing the handler is enough to attach it to this channel on the given messenger.
        MethodChannel(messenger, "native.util/network").setMethodCallHandler(this)
        Log.d("flutter-log","QkdVodPlatformView upload- constructor")
    }

    private fun uploadFile(file: File, result: MethodChannel.Result) {
        val uploadRequest = OssUploader.uploadAudio(
            file = file,
            callback = object : UploadCallbacks.Callback2 {
                override fun onSucceed(url:String) {
                    result.success(url)
                }

                override fun onFailed(exception: Throwable) {
                    // Failures are not sent as Flutter errors, so Dart sees the literal string
                    // error, which is the same reply as for a missing file.
                    result.success("error")
                }

            },
            // Upload progress is not reported to Flutter
            progress = { _, _ -> }
        )
        pendingRequests.removeAll { it.isCompleted }
        pendingRequests.add(uploadRequest)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        Log.d("flutter-log","QkdAndroidViewPlugin - onMethodCall - " + call.method)

        val isHttpRequest = "request" == call.method || "requestDirect" == call.method
        if (isHttpRequest) {
            val method = call.argument<String>("method")
            // A missing parameters argument becomes an empty map, so the request is still sent
            // with no fields.
            val parameters: MutableMap<String, Any> = call.argument<MutableMap<String, Any>>("parameters") ?: mutableMapOf()
            val path = call.argument<String>("url") ?: ""
            if (path.isBlank())
                result.notImplemented()
            else {
                // Any value other than exactly post, including a missing or upper-case method, is
                // sent as a GET.
                if (method != "post") {
                    // Both outcomes reply with success: the response's toString goes under data,
                    // and the throwable's message, which may be null, goes under errorMessage.
                    RequestRepository.get(path, parameters).subscribe(
                            { result.success(mapOf("data" to it.toString())) },
                            { result.success(mapOf("errorMessage" to it.message)) }
                    )
                } else {
                    RequestRepository.post(path, parameters).subscribe(
                            { result.success(mapOf("data" to it.toString())) },
                            { result.success(mapOf("errorMessage" to it.message)) }
                    )
                }
            }
        } else if ("getQkdScore" == call.method) {
            val audio: String = call.argument<String>("audio") ?: ""
            val exampleSentence: String = call.argument<String>("exampleSentence") ?: ""
            val path = UrlConfig.gradeScoreUrl
            val map = mutableMapOf<String, Any>()
            map["audio"] = audio
            map["exampleSentence"] = exampleSentence
            RequestRepository.post(path, map).subscribe(
                    { result.success(mapOf("data" to it.toString())) },
                    { result.success(mapOf("errorMessage" to it.message)) }
            )
        } else if ("upload" == call.method) {
            val filePath = call.argument<String>("path") ?: ""
            val file = File(filePath)
            // Only paths to existing files are uploaded, and any other path gets the same error
            // string as a failed upload.
            if (file.exists()) {
                uploadFile(file,result)
            } else {
                result.success("error")
            }

        } else{
            result.notImplemented()
        }
    }


}
