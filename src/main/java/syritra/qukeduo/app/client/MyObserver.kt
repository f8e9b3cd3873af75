/*
 * Turns an RxJava stream of Optional-wrapped results into two plain callbacks: onNext hands the
 * unwrapped data to dataHandler, and onError maps the throwable to an ErrorEntity with a numeric
 * code and a user-facing message before calling errorHandler. The subscription passed to
 * onSubscribe is ignored, so dispose() only sets a flag that silences both handlers and does not
 * cancel the upstream.
 */
package syritra.qukeduo.app.client

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.EOFException
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import javax.net.ssl.SSLPeerUnverifiedException
import syritra.qukeduo.app.client.entity.ErrorEntity
import syritra.qukeduo.app.client.entity.response.Optional
import retrofit2.HttpException

class MyObserver<T>(val dataHandler: ((data: T) -> Unit) = {},
                    val errorHandler: ((error: ErrorEntity) -> Unit) = {}) : Observer<Optional<T>>, Disposable{

    // Checked at the start of onNext and onError; once set, later events are dropped.
    private var disposed = false
    private val networkBroken = "网络已断开，请检查设置"
    private val networkTimeout = "网络连接超时，请稍后重试"
    private val serverException = "服务端异常"
    private val mitmExeception = "正在访问不安全的服务器"

    override fun onSubscribe(d: Disposable) {

    }

    override fun dispose() {
        disposed = true
    }

    override fun isDisposed(): Boolean {
        return disposed
    }

    override fun onComplete() {

    }

    override fun onError(e: Throwable) {
        if (disposed) {
            return
        }
        // Fallback is code -1000 with the throwable's own message, or "" if it has none; it stays
        // when no branch matches, e.g. a plain IOException whose cause is not EOFException.
        var newError = ErrorEntity(-1000, e.message ?: "")
            if (e is UnknownHostException) {
                newError = ErrorEntity(-1001, networkBroken)
            } else if (e is SSLPeerUnverifiedException) {
                newError = ErrorEntity(-1004, mitmExeception)
            } else if (e is SSLException) {
                newError = ErrorEntity(-1001, networkBroken)
            } else if (e is SocketTimeoutException) { //响应超时
                newError = ErrorEntity(-1002, networkTimeout)
            } else if (e is HttpException) { //服务端返回错误状态
                newError = ErrorEntity(-1003, serverException)
            } else if (e is IOException) {
                //网络中断
                if (e.cause is EOFException) {
                    newError = ErrorEntity(-1001, networkBroken)
                }
            } else if (e is ErrorEntity) { //服务器返回的错误
                // Errors raised by RetrofitClient.checkData are already ErrorEntity and pass
                // through with the server's code and message.
                newError = e
            }

        errorHandler(newError)
    }

    override fun onNext(value: Optional<T>) {
        if (disposed) {
            return
        }
        dataHandler(value.data)
    }
}
