/*
 * Connects the Flutter channel native.util/network to native HTTP requests and OSS uploads.
 * Creating the object registers it as the channel handler, and onMethodCall dispatches on the
 * method name. request and requestDirect forward a GET or POST, getQkdScore posts audio and a
 * sentence to a fixed grading URL, and upload sends a local file through OssUploader. Network and
 * upload failures are still answered with result.success, carrying an errorMessage map or the
 * string error.
 */
package com.syritra.inc.qkd.native_app_bridging.plugin

import android.util.Log
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.syritra.inc.qkd.native_app_bridging.oss.OssUploader
import com.syritra.inc.qkd.native_app_bridging.oss.UploadCallbacks
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File

/**
 * 插件管理类
 */
class QkdAndroidViewPlugin(private val messenger: BinaryMessenger) : MethodChannel.MethodCallHandler {


    /**
     * Holds tasks returned by OssUploader. Completed entries are removed only when a later upload
     * is added.
     */
    private val pendingUploads = mutableListOf<OSSAsyncTask<PutObjectResult>>()


    init {
        MethodChannel(messenger, "native.util/network")
            .setMethodCallHandler(this)
        Log.d("flutter-log", "QkdVodPlatformView upload- constructor")
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        Log.d("flutter-log", "QkdAndroidViewPlugin - onMethodCall - ${call.method}")

        // Both method names follow the same path.
        if ("request" == call.method || "requestDirect" == call.method) {
            val methodStr: String? = call.argument("method")
            // Missing parameters become an empty map, so the request is still sent.
            val params: MutableMap<String, Any> = call.argument("parameters") ?: mutableMapOf()
            val url: String? = call.argument("url")
            val finalUrl = url ?: ""
            if (finalUrl.isBlank()) {
                result.notImplemented()
                return
            }
            // Anything other than exactly post, including null or POST in capitals, is sent as
            // GET. On success the reply is a map whose data holds the JSON text.
            if ("post" != methodStr) {
                // GET 请求
                GradeApi.get(finalUrl, params).subscribe(
                    { rest ->
                        result.success(mapOf("data" to rest.toString()))
                    },

                    { t ->
                        result.success(mapOf("errorMessage" to t.message))
                    }

                )
            } else {
                // POST 请求
                GradeApi.post(finalUrl, params).subscribe(
                    { rest ->
                        result.success(mapOf("data" to rest.toString()))
                    },

                    { t ->
                        result.success(mapOf("errorMessage" to t.message))
                    }

                )
            }
        } else if ("getQkdScore" == call.method) {
            // 评分
            val audio: String = call.argument("audio") ?: ""
            // Missing arguments are sent as empty strings rather than left out.
            val example: String = call.argument("exampleSentence") ?: ""

            val params = mutableMapOf<String, Any>()
            params["audio"] = audio
            params["exampleSentence"] = example

            // The reply uses the same data or errorMessage map shape as request.
            GradeApi.post("https://test.grade.example/grade/getScore", params).subscribe(
                { rest ->
                    result.success(mapOf("data" to rest.toString()))
                },

                { t ->
                    result.success(mapOf("errorMessage" to t.message))
                }

            )
        } else if ("upload" == call.method) {
            // If the file does not exist, the literal "error" is sent for this call.
            val filePath: String? = call.argument("path")
            val uploadFile = File(filePath)
            // A missing file is answered at once with the string error, the same value a failed
            // upload returns, so both cases look alike to the caller.
            if (uploadFile.exists()) {
                uploadFile(uploadFile, result)
            } else {
                result.success("error")
            }
        } else {
            result.notImplemented()
        }
    }

    /**
     * Starts an async upload and answers Flutter with either the URL or the string error.
     * OssUploader posts listener calls to the main thread, so result is answered there. Progress
     * is discarded.
     */
    private fun uploadFile(file: File, result: MethodChannel.Result) {
        val task = OssUploader.uploadFile(
            file = file,
            callback = object : UploadCallbacks.UploadListener {
                override fun onSuccess(url: String) {
                    result.success(url)
                }

                override fun onError(exception: Throwable) {
                    result.success("error")
                }

            },
            progress = { _, _ -> /* ignore */ }
        )
        // Pruning happens before adding. For example, with three tasks of which two have finished,
        // the list shrinks to one and then holds two.
        pendingUploads.removeAll { it.isCompleted }
        pendingUploads.add(task)
    }

}
