/*
 * Holds the payment settings in one singleton. The WeChat app id here is read when WeChatPayer is
 * constructed and in WXPayActivity.onCreate, so set it before either runs.
 */
package com.syritra.starpayqkd

object PayConfig {

    /**
     * 是否调试模式
     */
    private var debug: Boolean = false

    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    fun isDebug() = debug

    /**
     * 返回结果的跳转地址
     */
    var callbackUrl: String = ""

    private var wechatAppId: String? = null

    /**
     * Returns the object itself, so calls can be chained after setting the key.
     */
    fun setWechatKey(appId: String): PayConfig {
        this@PayConfig.wechatAppId = appId
        return this
    }

    fun getWechatKey(): String? {
        return wechatAppId
    }

    /**
     * 日志等级
     */
    private var logLevel: Int = 1

    private var alipayScheme: String = ""
}
