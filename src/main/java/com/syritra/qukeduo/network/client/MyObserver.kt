/*
 * Turns RxJava callbacks into two lambdas: onNext unwraps each Optional and passes its nullable
 * data to dataHandler, and onError maps any Throwable to an ErrorEntity for errorHandler.
 * dispose() only sets a flag that both callbacks check first, so results and errors arriving after
 * it are dropped. onSubscribe and onComplete do nothing.
 */
package com.syritra.qukeduo.network.client

import com.syritra.qukeduo.network.client.entity.ErrorEntity
import com.syritra.qukeduo.network.client.entity.response.Optional
import retrofit2.HttpException
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.EOFException
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import javax.net.ssl.SSLPeerUnverifiedException

open class MyObserver<T>(
    val dataHandler: (T?) -> Unit = {},
    val errorHandler: (ErrorEntity) -> Unit = {}
) : Disposable, Observer<Optional<T>> {

    private var disposed = false
    private val networkBroken = "网络已断开，请检查设置"
    private val networkTimeout = "网络连接超时，请稍后重试"
    private val serverException = "服务端异常"
    private val mitmExeception = "正在访问不安全的服务器"

    override fun isDisposed() = disposed

    override fun dispose() {
        disposed = true
    }

    override fun onComplete() {
    }

    override fun onSubscribe(d: Disposable) {
    }

    // Error codes: -1001 network broken or SSL, -1002 socket timeout, -1003 HttpException,
    // -1004 SSL peer unverified, -1000 anything else.
    override fun onError(e: Throwable) {
        if (disposed) return
        // Order matters here. SSLPeerUnverifiedException is an SSLException, and
        // SocketTimeoutException is an IOException, so testing the broader types first would hide
        // codes -1004 and -1002. An IOException caused by EOFException gives -1001, and a null
        // message gives empty text.
        errorHandler.invoke(when (e) {
            is UnknownHostException -> ErrorEntity(-1001, networkBroken)
            is SSLPeerUnverifiedException -> ErrorEntity(-1004, mitmExeception)
            is SSLException -> ErrorEntity(-1001, networkBroken)
            is SocketTimeoutException -> ErrorEntity(-1002, networkTimeout)
            is HttpException -> ErrorEntity(-1003, serverException)
            is IOException -> if (e.cause is EOFException) ErrorEntity(
                -1001,
                networkBroken
            ) else ErrorEntity(
                -1000, e.message ?: ""
            )
            is ErrorEntity -> e
            else -> ErrorEntity(-1000, e.message ?: "")
        })
    }

    override fun onNext(value: Optional<T>) {
        if (disposed) return
        dataHandler.invoke(value.data)
    }
}
