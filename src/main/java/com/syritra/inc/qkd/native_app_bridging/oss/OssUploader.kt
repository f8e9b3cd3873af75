/*
 * Uploads files and byte chunks to the qkd bucket through the client in OssConfig. uploadFile
 * fixes the folder to audio and delegates to uploadToFolder. That method derives a key with
 * buildObjectKey, forwards progress to the caller, and posts completion to the main thread before
 * reporting a CDN URL or an error through the listener. appendObject writes raw bytes at an offset
 * the caller tracks, and hands the SDK callback through unchanged, so its results are not moved to
 * the main thread.
 */
package com.syritra.inc.qkd.native_app_bridging.oss

import android.os.Handler
import android.os.Looper
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.AppendObjectRequest
import com.alibaba.sdk.android.oss.model.AppendObjectResult
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.syritra.qukeduo.core.viewext.md5
import java.io.File

object OssUploader {

    /**
     * This is the main-looper handler used by uploadToFolder, so that listener onSuccess and
     * onError always run on the UI thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 上传音频文件。Key 由 [buildObjectKey] 在 audio 目录下生成。
     */
    fun uploadFile(
        file: File,
        callback: UploadCallbacks.UploadListener,
        progress: (current: Long, total: Long) -> Unit
    ): OSSAsyncTask<PutObjectResult> {
        return uploadToFolder(
            file,
            "audio",
            callback,
            progress
        )
    }

    /**
     * 通用上传方法。
     * @param file 上传的文件
     * @param folder 目录名，如 "audio"
     * @param callback 结果回调（URL 或错误）
     * @param progress 进度回调
     */
    private fun uploadToFolder(
        file: File,
        folder: String,
        callback: UploadCallbacks.UploadListener,
        progress: (current: Long, total: Long) -> Unit
    ): OSSAsyncTask<PutObjectResult> {
        val key = buildObjectKey(folder, file)
        val request = PutObjectRequest("qkd", key, file.absolutePath)

        // Progress is not re-posted, so the lambda runs on whatever thread the SDK reports
        // progress from.
        request.setProgressCallback(object : OSSProgressCallback<PutObjectRequest> {
            override fun onProgress(request: PutObjectRequest, cur: Long, total: Long) {
                progress(cur, total)
            }

        })
        return OssConfig.oss.asyncPutObject(request,
            object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                override fun onSuccess(
                    request: PutObjectRequest,
                    result: PutObjectResult
                ) {
                    mainHandler.post {
                        val url = "https://cdn.example/${request.objectKey}"
                        android.util.Log.i("tagAliOssUtils", "uploadFile suc=${url}")
                        callback.onSuccess(url)
                        android.util.Log.i("tagAliOssUtils", "uploadFile finished")
                    }
                }

                override fun onFailure(
                    request: PutObjectRequest,
                    clientExcepion: ClientException?,
                    serviceException: ServiceException?
                ) {
                    // This log runs on the callback thread, before the error is handed to the main
                    // thread.
                    android.util.Log.i("tagAliOssUtils", "error = ${clientExcepion} 、${serviceException}")
                    mainHandler.post {
                        // A client exception wins when both are non-null. When both are null, a
                        // generic Exception is sent, so onError always gets a Throwable.
                        when {
                            clientExcepion != null -> callback.onError(clientExcepion)
                            serviceException != null -> callback.onError(serviceException)
                            else -> callback
                                .onError(
                                    Exception("未知错误")
                                )
                        }
                    }
                }

            })
    }

    /**
     * 构建 OSS 对象 Key：{ossFolder}/{md5(时间戳 + 文件名)}{原扩展名}
     */
    fun buildObjectKey(
        ossFolder:String,
        file: File
    ):String{
        val currentTime = System.currentTimeMillis()
        android.util.Log.i("tagAliOssUtils", "fileName=${file.name}")
        // dotExt keeps the last dot and everything after it. For example, rec.m4a gives .m4a and
        // a.tar.gz gives .gz. A name with no dot, or a blank name, gives an empty string.
        val dotExt = if(file.name.isNotBlank()){
            val lastDotIndex = file.name.lastIndexOf(".")
            android.util.Log.i("tagAliOssUtils", "lastDotIndex=${lastDotIndex}")
            if(lastDotIndex != -1){
                file.name.substring(lastDotIndex)
            }else
                ""
        }else
            ""

        // The hash covers the millisecond timestamp plus the name, so repeated uploads of one file
        // get different keys. For example, folder audio, time 1000 and name a.wav give audio/ +
        // md5("1000a.wav") + .wav, where the separator is / on Android.
        val result = "$ossFolder${File.separatorChar}${(currentTime.toString() + file.name).md5()}$dotExt"
        android.util.Log.i("tagAliOssUtils", "result=${result}")
        return result
    }

    /**
     * 流式上传方法。
     * @param uploadKey  需要上传的通用key, 可以携带通用文件路径，可参考 [buildObjectKey]
     * @param startPosition  开始的位置,需要记录已经传过的位置，然后持续上传
     * @param uploadData  发送给服务器的数据
     * @return 上传任务
     */
    fun appendObject(
        uploadKey: String,
        startPosition: Long,
        uploadData: ByteArray,
        callback: OSSCompletedCallback<AppendObjectRequest, AppendObjectResult>? = null,
        progress: (current: Long, total: Long) -> Unit = { _, _ -> }
    ): OSSAsyncTask<AppendObjectResult> {
        val appendObject =
            AppendObjectRequest("qkd", uploadKey, uploadData)
        val metadata = ObjectMetadata().apply {
            setContentType("application/octet-stream")
        }
        appendObject.setMetadata(metadata)
        // An OSS append must start at the object's current length. After sending n bytes at
        // position p, the next call passes p + n.
        appendObject.setPosition(startPosition)
        appendObject.setProgressCallback(object : OSSProgressCallback<AppendObjectRequest> {
            override fun onProgress(request: AppendObjectRequest, current: Long, total: Long) {
                progress(current, total)
            }

        })
        android.util.Log.i("tagAliOssUtils", "开始上传")
        // When callback is null, the outcome is only observable through the returned task.
        return OssConfig.oss.asyncAppendObject(appendObject, callback)
    }
}
