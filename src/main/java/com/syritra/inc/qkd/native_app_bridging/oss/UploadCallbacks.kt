/*
 * Nests the listener through which OssUploader reports an uploaded file's URL or a failure.
 */
package com.syritra.inc.qkd.native_app_bridging.oss

/**
 * 上传回调接口，统一封装成功与失败逻辑。
 */
interface UploadCallbacks {
    interface UploadListener {
        fun onSuccess(url: String)
        fun onError(exception: Throwable)
    }

}
