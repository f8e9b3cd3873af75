/*
 * Selects the active ILiveSdk proxy from a platform code and caches one proxy per platform, so
 * switching back reuses the earlier instance. init must run before getInstance, which throws
 * otherwise.
 */
package com.syritra.qukeduo.live.broadcast.live

import com.syritra.qukeduo.live.broadcast.live.bean.PlatformType
import com.syritra.qukeduo.live.broadcast.live.cc.CcSdkProxy
import com.syritra.qukeduo.live.broadcast.live.extension.InitLiveSDKException
import com.syritra.qukeduo.live.broadcast.live.ht.HtSdkProxy

object LiveSdkManager {
    private var sdkProxy: ILiveSdk? = null
    /**
     * Holds each proxy type at most once, because init adds only when find returns null. Nothing
     * here ever clears it.
     */
    private var sdkProxyCollection = ArrayList<ILiveSdk>()

    /**
     * A null or unknown code matches no branch and leaves the previous proxy active.
     */
    fun init(platformType: Int?) {
        when (platformType) {
            PlatformType.HT.type -> sdkProxy = sdkProxyCollection.firstOrNull {
                    it is HtSdkProxy
            } ?: HtSdkProxy::class.java.newInstance().also {
                sdkProxyCollection.add(it)
            }

            PlatformType.CC.type -> sdkProxy = sdkProxyCollection.find {
                it is CcSdkProxy
            } ?: CcSdkProxy::class.java.newInstance().also {
                sdkProxyCollection.add(it)
            }
        }
    }

    fun getInstance(): ILiveSdk {
        return sdkProxy ?: throw InitLiveSDKException("调用getInstance()之前请先进行LiveSdkManager.init()初始化平台，并确保传入的平台参数是正确的")
    }

    /**
     * Generic form of the init branches. The reified T lets the is-check and newInstance work on
     * the type argument.
     */
    private inline fun <reified T : ILiveSdk> initPlatform() {
        sdkProxy = sdkProxyCollection.find {
            it is T
        } ?: T::class.java.newInstance()
            .also { sdkProxyCollection.add(it) }
    }
}
