/*
 * Uploads audio and log files to the OSS bucket under per-type folders, and appends raw bytes to
 * an existing object. Whole-file uploads build a key from a hash of the time and the file name,
 * forward byte progress to a lambda, and post the CDN URL or the failure to the main thread
 * through mainHandler. Appends return the SDK's own callback to the caller without that thread
 * switch.
 */
package com.syritra.qukeduo.basebusiness.g

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.AppendObjectRequest
import com.alibaba.sdk.android.oss.model.AppendObjectResult
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.syritra.qukeduo.basebusiness.config.OssManager
import com.syritra.qukeduo.core.viewext.md5
import java.io.File

object OssUploader {

    /**
     * Bound to the main looper, so every Callback2 call from uploadFile runs on the UI thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    fun uploadAudio(file: File, callback: UploadCallbacks.Callback2, progress: (Long, Long) -> Unit)
            = uploadFile(file, "audio", callback, progress)

    fun uploadLog(file: File, callback: UploadCallbacks.Callback2, progress: (Long, Long) -> Unit)
            = uploadFile(file, "log", callback, progress)

    /**
     *  上传文件
     */
    private fun uploadFile(
            file: File,
            ossFolder: String,
            callback: UploadCallbacks.Callback2,
            progress: (Long, Long) -> Unit,
    ): OSSAsyncTask<PutObjectResult> {

        val request = PutObjectRequest("example-bucket", buildObjectKey(ossFolder, file), file.absolutePath)
        request.setProgressCallback { _, currentSize, totalSize ->
            progress(currentSize, totalSize)
        }
        return OssManager.oss.asyncPutObject(request, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                mainHandler.post {
                    val url = "https://cdn.example/" + request.objectKey
                    Log.i("tagAliOssUtils", "uploadFile suc=$url")
                    callback.onSucceed(url)
                    Log.i("tagAliOssUtils", "uploadFile finished")
                }
            }

            override fun onFailure(request: PutObjectRequest, clientException: ClientException?, serviceException: ServiceException?) {
                Log.i("tagAliOssUtils", "error = $clientException 、$serviceException")
                mainHandler.post {
                    // A client exception wins over a service exception. A failure with neither
                    // still reaches onFailed with a generic exception, so exactly one callback
                    // fires.
                    when {
                        clientException != null -> {
                            callback.onFailed(clientException)
                        }
                        serviceException != null -> {
                            callback.onFailed(serviceException)
                        }
                        else -> {
                            callback.onFailed(Exception("未知错误"))
                        }
                    }
                }
            }
        })
    }

    fun buildObjectKey(ossFolder: String, file: File): String {
        // The key is the folder, a separator, the md5 of the millisecond time joined with the file
        // name, and then the original extension.
        val currentTime = System.currentTimeMillis().toString()
        Log.i("tagAliOssUtils", "fileName=${file.name}")
        val ossType = if (!file.name.isNullOrBlank()){
            val index = file.name.lastIndexOf(".")
            Log.i("tagAliOssUtils", "lastDotIndex=$index")
            // The extension keeps its dot: rec.m4a gives .m4a, a name with no dot gives nothing,
            // and .hidden gives the whole name.
            if (index != -1) file.name.substring(index) else ""
        }else{
            ""
        }
        // The same file name uploaded within the same millisecond yields the same key.
        val md5 = (currentTime + file.name).md5()
        return "$ossFolder${File.separator}$md5$ossType".apply {
            Log.i("tagAliOssUtils", "result=$this")
        }
    }

    /**
     * 追加上传
     */
    fun appendObject(
            uploadKey: String,
            position: Long,
            uploadData: ByteArray,
            callback: OSSCompletedCallback<AppendObjectRequest, AppendObjectResult>? = null,
            progress: (Long, Long) -> Unit = { _, _ -> },
    ): OSSAsyncTask<AppendObjectResult> {
        // The data is sent from memory rather than from a file, and its content type is set to
        // generic binary.
        val request = AppendObjectRequest("example-bucket", uploadKey, uploadData)
        val metadata = ObjectMetadata()
        metadata.setContentType("application/octet-stream")
        // 设置oss文件的媒体类型
        request.setMetadata(metadata)
        // OSS append needs the position to equal the object's current length, starting at 0 for a
        // new object.
        request.setPosition(position)
        request.setProgressCallback { _, currentSize, totalSize ->
            progress(currentSize, totalSize)
        }
        Log.i("tagAliOssUtils", "开始上传")
        // The callback may be null and, unlike in uploadFile, is not posted to the main thread.
        return OssManager.oss.asyncAppendObject(request, callback)
    }

}
