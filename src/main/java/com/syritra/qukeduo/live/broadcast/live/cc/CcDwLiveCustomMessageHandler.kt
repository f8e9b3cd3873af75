/*
 * Parses a custom room message pushed as JSON and routes it, by its cmd field, to one of five
 * listeners on the proxy. Each listener gets the raw text rather than the parsed object, after
 * every "params" in it is rewritten to "args".
 */
package com.syritra.qukeduo.live.broadcast.live.cc

import android.content.Context

import com.syritra.qukeduo.live.broadcast.live.bean.PopLessonPushRespond
import com.syritra.qukeduo.live.broadcast.live.utils.JsonUtils

internal class CcDwLiveCustomMessageHandler(
    private val proxy: CcSdkProxy,
    private val customMessage: String
) : Function1<Context, Unit> {

    override fun invoke(ctx: Context) {
        try {
            // Parsing uses the original text, so the rename below never affects which cmd is read.
            val message = JsonUtils.toBean(customMessage, PopLessonPushRespond::class.java)
            // replace changes every occurrence, including any inside field values.
            val msg = customMessage.replace("params", "args")
            // A null cmd, or a cmd matching none of the five branches, drops the message without
            // any callback.
            message.cmd?.let {
                when (it) {
                    //轮旋公告的
                    "adTerm" -> {
                        proxy.onADTermPushListener.invoke(msg)
                    }
                    //修改roomId的
                    "changeRoomId" -> {
                        proxy.onChangeRoomIdListener.invoke(msg)
                    }
                    //直播回复消息
                    "chat" -> {
                        proxy.onLivePlayListener.invoke(msg)
                    }
                    // 购买消息
                    "buyTerm" -> {
                        proxy.onLessonPushListener.invoke(msg)
                    }
                    // 抽奖
                    "shareMessage" -> {
                        proxy.onLotteryListener.invoke(msg)
                    }
                }
            }
        } catch (e: Exception) {
            // Any parse or listener exception is only printed, so a bad message never reaches the
            // caller.
            e.printStackTrace()
        }
    }
}
