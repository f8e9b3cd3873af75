/*
 * Exposes guide-score actions through an IFlutterMethod that ARouter registers at a path, and
 * passes a method name plus Bundle arguments on to GuideScorePlugin.
 */
package com.syritra.qukeduo.biz.flutter.methods

import android.content.Context
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.syritra.qukeduo.basebusiness.module.utils.ValueCallback
import com.syritra.qukeduo.basebusiness.provider.flutter.IFlutterMethod
import com.syritra.qukeduo.biz.flutter.plugin.GuideScorePlugin

@Route(path = "/flutter/provider/method")
class GuideScoreMethod : IFlutterMethod {
    override fun init(context: Context?) {
    }

    /**
     * Unrecognised method names are ignored, and no branch ever invokes the callback. The vod
     * action runs only when termId is present, while both live actions put empty strings in place
     * of a missing termId or liveId and still call the plugin.
     */
    override fun <T> callMethod(method: String, bundle: Bundle?, callback: ValueCallback<T>?) {
        when (method) {
            "fetchVodGuideScore" -> bundle?.let { args ->
                args.getString("termId")?.let {
                    GuideScorePlugin.showGuideScore(it)
                }
            }
            "fetchLiveGuideScore" -> {
                val termId = bundle?.getString("termId") ?: ""
                val liveId = bundle?.getString("liveId") ?: ""
                GuideScorePlugin.showGuideScoreIfEnabled(termId, liveId)
            }
            "fetchLiveGuideScorePre" -> {
                val termId = bundle?.getString("termId") ?: ""
                val liveId = bundle?.getString("liveId") ?: ""
                GuideScorePlugin.fetchLiveGuideScore(termId, liveId)
            }
        }
    }

}
