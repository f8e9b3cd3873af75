/*
 * A generic single-method callback that delivers one value of type T.
 */
package com.syritra.inc.qkd.native_app_bridging.oss

/**
 * 简单的结果回调接口
 */
interface ResultCallback<T> {
    fun onResult(result: T)
}
