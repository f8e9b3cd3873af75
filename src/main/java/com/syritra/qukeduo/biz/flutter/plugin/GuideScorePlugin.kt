/*
 * Links a score-guide feature between native code and Flutter over the "native.page/guide_score"
 * channel. Native callers use the companion functions, which send to the channel last stored in
 * the shared companion field. They either ask Flutter whether the guide is enabled, and on a true
 * reply route the tracked current activity to the score guide, or they push live-score ids. In the
 * other direction, Flutter calls onMethodCall to start app scoring or open the feedback web page,
 * which needs the activity held by the activity callbacks. Before any engine attach, or after
 * detach clears the field, companion calls send nothing.
 */
package com.syritra.qukeduo.biz.flutter.plugin

import android.app.Activity
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.syritra.qukeduo.biz.flutter.R
import com.syritra.qukeduo.basebusiness.config.UrlConfig
import com.syritra.qukeduo.basebusiness.module.utils.ActivityTracker
import com.syritra.qukeduo.basebusiness.router.FlutterRouter
import com.syritra.qukeduo.buriedpoint.BuriedPoint
import com.syritra.qukeduo.core.ScoringLauncher
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.network.base.enums.PageName
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.Serializable

class GuideScorePlugin : FlutterActivityPlugin, MethodChannel.MethodCallHandler {
    companion object {
        /**
         * Shared by all instances, so the most recent engine attach wins; engineChannel lets an
         * instance clear this only while it still points at its own channel.
         */
        private var channel: MethodChannel? = null

        /**
         *  查询 [termId] 是否显示评分指引
         */
        fun showGuideScoreIfEnabled(termId:String, liveId: String) =
            checkGuideScoreEnable(termId,liveId, {
                // Routing is skipped while the current activity's simple class name is
                // StarPayH5Activity, so the guide is not opened over that screen.
                if (ActivityTracker.currentActivity?.javaClass?.simpleName != "StarPayH5Activity") {
                    ActivityTracker.currentActivity?.let {
                        FlutterRouter.routeToScoreGuide(it)
                    }
                }
            })

        /**
         *  查询 [termId] 是否显示评分指引
         */
        fun showGuideScore(termId:String) =
            checkGuideScoreEnable(termId,null, {
                // Same screen check as showGuideScoreIfEnabled; here the enable query is sent with
                // a null liveId.
                if (ActivityTracker.currentActivity?.javaClass?.simpleName != "StarPayH5Activity") {
                    ActivityTracker.currentActivity?.let {
                        FlutterRouter.routeToScoreGuide(it)
                    }
                }
            })


        /**
         * No result callback is passed, so Flutter's reply or error is not seen here; nothing is
         * sent while channel is null.
         */
        fun fetchLiveGuideScore(termId: String, liveId: String) {
            Log.i("tagGuideScorePlugin", "channel = $channel")
            channel?.invokeMethod(
                "fetchLiveGuideScore",
                mapOf("termId" to termId, "liveId" to liveId)
            )
        }


        /**
         * Maps the isGuideScoreEnable reply to the callbacks. Only a result equal to Boolean true
         * calls onSuccess. For example, false, null or the number 1 all give onError("已经显示过了"),
         * and a Dart error or a missing handler also go to onError. The public callers pass only
         * onSuccess, so onError is a no-op there. With a null channel, neither callback runs.
         */
        private fun checkGuideScoreEnable(
            termId: String,
            liveId: String?,
            onSuccess: () -> Unit = {},
            onError: (String) -> Unit = {},
        ) {
            Log.i("tagGuideScorePlugin", "channel = $channel")
            channel?.invokeMethod(
                "isGuideScoreEnable",
                mapOf("termId" to termId, "liveId" to liveId),
                object : MethodChannel.Result {
                    override fun notImplemented() {
                        onError("未实现的方法")
                    }

                    override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {
                        Log.i("tagGuideScorePlugin", "fai $errorMessage")
                        onError(errorMessage ?: "未知错误")
                    }

                    override fun success(result: Any?) {
                        Log.i("tagGuideScorePlugin", "suc $result")
                        if (result == true) {
                            onSuccess()
                        } else {
                            onError("已经显示过了")
                        }
                    }
                })

        }
    }

    private var activity: Activity? = null

    private var engineChannel: MethodChannel? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Kept both in the shared field, for the companion callers, and in engineChannel, so
        // detach can tell whether the shared field still refers to this instance's channel.
        channel = MethodChannel(binding.binaryMessenger, "native.page/guide_score").also {
            it.setMethodCallHandler(this)
            engineChannel = it
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        engineChannel?.setMethodCallHandler(null)
        // Identity check: if a later engine attach replaced channel, that newer channel is left in
        // place.
        if (channel === engineChannel) {
            channel = null
        }
        engineChannel = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {

        // appScoring and feedBack act only while an activity is attached; other method names fall
        // through with no branch taken.
        when (call.method) {
            "appScoring" -> activity?.let {
                ScoringLauncher.launch(it)
            }
            "feedBack" -> {
                activity?.let {
                    ARouter.getInstance()
                        .build("/app/pager/webview")
                        .withSerializable(
                            "key_web_type",
                            PageName.Feedback as Serializable?
                        )
                        .withString("key_web_url", "${UrlConfig.apiHost}/app/adviceFeedback")
                        .withString(
                            "key_web_title",
                            str(R.string.syritra_qukeduo_personal_txt_feedback)
                        ).navigation(it)
                    // This sits inside the activity check, so a click is tracked only when the
                    // feedback page was actually requested.
                    BuriedPoint.trackClickElement(
                        "personal_page",
                        "personal_page_feedback"
                    )
                }
            }
        }
    }

    override fun onDetachedFromActivityForConfigChanges() {
        activity = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        // The activity is held only between attach and detach. The config-change callbacks drop
        // it and store the new one.
        activity = binding.activity
    }

    override fun onDetachedFromActivity() {
        activity = null
    }

}
