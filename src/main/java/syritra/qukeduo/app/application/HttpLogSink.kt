/*
 * Passes each OkHttp logging-interceptor line to Logger under qkd_network, the network tag that
 * NApplication declares.
 */
package syritra.qukeduo.app.application

import com.syritra.qukeduo.log.core.Logger
import okhttp3.logging.HttpLoggingInterceptor

/**
 * Description: 网络日志
 */
internal object HttpLogSink : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        Logger.info("qkd_network", message)
    }

}
