/*
 * Uploads a head image to the OSS bucket, forwarding byte progress to a lambda and reporting the
 * outcome through UploadCallbacks.Callback2. On success, the object key becomes a CDN URL with a
 * compression style query appended.
 */
package com.syritra.qukeduo.basebusiness.g

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.syritra.qukeduo.basebusiness.config.OssManager
import com.syritra.qukeduo.log.core.Logger
import java.io.File

/**
 *
 * Description: 头像上传工具类
 *
 */
class HeadImageUploader {
    private lateinit var uploadTask: OSSAsyncTask<PutObjectResult>
    fun uploadHeadImage(file: File,
            callback: UploadCallbacks.Callback2,
                        progress: (Long, Long) -> Unit
                        ): OSSAsyncTask<PutObjectResult>{
        // The key is built by OssManager under the img folder, with png passed as its last
        // argument.
        val objectKey = OssManager.buildObjectKey("img", file, "png")
        val request = PutObjectRequest(
                "example-bucket",
                objectKey,
                file.getAbsolutePath())
        Logger.info("原始objectName = ${request.objectKey}")

        // Passes the current and total byte counts straight to the caller's lambda.
        request.setProgressCallback { _, currentSize, totalSize ->
            progress(currentSize, totalSize)
        }
        val task = OssManager.oss.asyncPutObject(request, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                val url = "https://cdn.example/" + request.objectKey
                // The style query goes only into the URL handed to the callback, not into the
                // stored object key.
                callback.onSucceed("$url?x-oss-process=style/headCompress")
            }

            // Results are not posted to the main thread here, and each non-null exception reaches
            // onFailed separately.
            override fun onFailure(request: PutObjectRequest, clientException: ClientException?, serviceException: ServiceException?) {
                if (clientException != null) {
                    callback.onFailed(clientException)
                }
                if (serviceException != null) {
                    callback.onFailed(serviceException)
                }
            }
        })
        // Keeps only the latest task, and each call replaces it.
        uploadTask = task
        return task
    }

}
