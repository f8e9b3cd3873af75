/*
 * Result listener for uploads: either a failure throwable or the uploaded URL.
 */
package com.syritra.qukeduo.basebusiness.g

interface UploadCallbacks{
    interface Callback2{
        fun onFailed(throwable: Throwable)
        fun onSucceed(url: String)
    }
}
