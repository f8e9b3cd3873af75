/*
 * Builds the shared OSS client that the uploader reads through oss. An STS-backed credential
 * provider and a client configuration with fixed timeouts, concurrency and retry limits are
 * assembled first, and then the client is constructed on a background thread with doAsync. Because
 * of this, oss can only be used after init has run and that background assignment has finished.
 */
package com.syritra.inc.qkd.native_app_bridging.oss

import android.util.Log
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider
import com.blankj.utilcode.util.Utils
import org.jetbrains.anko.doAsync

/**
 * OSS 统一配置。集中管理初始化逻辑。
 */
object OssConfig {

    private const val ENDPOINT = "https://oss-cn-beijing.aliyuncs.com"
    private const val STS_URL = "https://test.api.example/oss/sts"
    private const val CONNECT_TIMEOUT_MS = 15_000
    private const val SOCKET_TIMEOUT_MS = 15_000
    private const val MAX_CONCURRENT_REQUESTS = 5
    private const val MAX_RETRY_COUNT = 2

    /**
     * Reading this before the doAsync block assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var oss: OSSClient

    fun init() {
        Log.i("mmm","初始化埋点sdk结束")
        // The provider asks STS_URL for temporary credentials instead of holding fixed keys.
        val credentialProvider = OSSAuthCredentialsProvider(STS_URL)
        val conf = ClientConfiguration().apply {
            connectionTimeout = CONNECT_TIMEOUT_MS
            socketTimeout = SOCKET_TIMEOUT_MS
            maxConcurrentRequest = MAX_CONCURRENT_REQUESTS
            maxErrorRetry = MAX_RETRY_COUNT
        }

        doAsync {
            oss = OSSClient(Utils.getApp(), ENDPOINT, credentialProvider, conf)
        }
        OSSLog.enableLog()
    }
}
