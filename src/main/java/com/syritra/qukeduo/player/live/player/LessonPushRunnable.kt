/*
 * Parses lesson-push JSON on the UI thread and stores its args on the activity. Only for users who
 * have not bought does it go on to show or refresh the push dialog and dispatch the stored args.
 * Before the dialog is shown, it gets the response, the remaining time as its countdown, and a
 * LessonPushButtonAction as its callback.
 */
package com.syritra.qukeduo.player.live.player

import com.syritra.qukeduo.core.base.BaseEntity
import com.syritra.qukeduo.live.broadcast.live.bean.PopLessonPushRespond
import com.syritra.qukeduo.live.broadcast.live.utils.JsonUtils

internal class LessonPushRunnable(val emitter: LessonPushEmitterListener, private val json: String) :
    Runnable {
    override fun run() {
        val pushResp = JsonUtils.toBean(json, PopLessonPushRespond::class.java)
        // 保存课程推送的数据
        setArg(emitter.activity, pushResp.args)
        // 学员未购买时才显示提示窗
        if (!emitter.activity.buyPayment!!) {
            val lessonPushArg = getArg(emitter.activity)
            // 如果类型是1则显示，否则不显示弹窗提示
            if (lessonPushArg?.windowShowType == 1) {
                val pushDialog = getPushDialog(emitter.activity)
                pushDialog.pushRespond = pushResp
                pushDialog.countdown = pushDialog.pushRespond?.args?.remainTime
                pushDialog.onShowCallback =
                    LessonPushButtonAction(
                        pushDialog,
                        this,
                        pushResp
                    )


                // If the dialog is already visible, it is laid out again for the current
                // orientation instead of being shown a second time.
                if (getPushDialog(emitter.activity).isDialogShowing()) {
                    getPushDialog(emitter.activity).updateLayout(
                        emitter.activity,
                        emitter.activity.resources.configuration.orientation
                    )
                } else {
                    getPushDialog(emitter.activity)
                        .showDialogAllowingStateLoss(emitter.activity.supportFragmentManager)
                }

            }
            // 分发消息
            dispatchEntity(emitter.activity, getArg(emitter.activity) as BaseEntity?)
        }
    }

}
