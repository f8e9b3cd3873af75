package com.syritra.qukeduo.basebusiness.router

import android.content.Context
import android.net.Uri
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.syritra.qukeduo.basebusiness.provider.flutter.IFlutterNavigator
import syritra.qukeduo.app.a.JsonHelper

object FlutterRouter {

    /**
     * Looks up the provider at /flutter/provider/navigator on every call. If ARouter returns null
     * or an object that is not an IFlutterNavigator, the safe cast makes the call a silent no-op.
     */
    private fun launchRoute(context: Context, uri: Uri, finishSelf: Boolean) {
        (ARouter.getInstance().build(
            "/flutter/provider/navigator"
        ).navigation() as? IFlutterNavigator)?.navigate(context, uri, finishSelf)
    }
    /** 图片预览*/
    fun routeToPicPreviewer(context: Context, index: Int, pics: List<String>) {
        // For example, index 2 with two picture URLs gives a map with the keys index, pics and
        // share, where share is always true from this entry point.
        mapOf(
            Pair("index", index),
            Pair("pics", pics),
            Pair("share", true)
        ).run {
            // appendQueryParameter percent-encodes the JSON string, so it travels as a single
            // query value.
            launchRoute(context, Uri.parse("qkd://module/picture/v2").buildUpon()
                .appendQueryParameter("native", "1")
                .appendQueryParameter("jsonString", JsonHelper.toJson(this))
                .build().also {
                    // also logs the built Uri and returns it unchanged, so logging does not alter
                    // what gets navigated to.
                    Log.i("tag_flutter_router", "routeToPicPreviewer: $it")
                }, false)
        }
    }

    /** 跟读练习*/
    fun routeToPracticeRead(
        context: Context,
        termId: String,
        lessonId: String,
        type: Int = 1
    ) {
        // lessonId is sent under the key id, and type defaults to 1 when the caller omits it.
        mapOf(
            Pair("termId", termId),
            Pair("id", lessonId),
            Pair("type", type)
        ).run {
            launchRoute(context, Uri.parse("qkd://page/FollowRead").buildUpon()
                .appendQueryParameter("native", "1")
                .appendQueryParameter("jsonString", JsonHelper.toJson(this))
                .build().also {
                    Log.i("tag_flutter_router", "routeToPracticeRead: $it")
                }, false)
        }
    }

    /** 单选练习*/
    fun routeToPracticeSingleChoice(
        context: Context, termId: String, lessonId: String,
        type: Int = 1
    ) {
        // Carries the same termId, id and type payload as routeToPracticeRead; only the target
        // path differs.
        mapOf(
            Pair("termId", termId),
            Pair("id", lessonId),
            Pair("type", type)
        ).run {
            launchRoute(
                context, Uri.parse("qkd://page/choice/single").buildUpon()
                    .appendQueryParameter("native", "1")
                    .appendQueryParameter("jsonString", JsonHelper.toJson(this))
                    .build().also {
                        Log.i("tag_flutter_router", "routeToPracticeChoice: $it")
                    }, false
            )
        }
    }

    /** 多选练习*/
    fun routeToPracticeMultipleChoice(
        context: Context, termId: String, lessonId: String,
        type: Int = 1
    ) {
        // Identical payload to the single-choice route, so the page is chosen by the multiple path
        // alone.
        mapOf(
            Pair("termId", termId),
            Pair("id", lessonId),
            Pair("type", type)
        ).run {
            launchRoute(
                context, Uri.parse("qkd://page/choice/multiple").buildUpon()
                    .appendQueryParameter("native", "1")
                    .appendQueryParameter("jsonString", JsonHelper.toJson(this))
                    .build().also {
                        Log.i("tag_flutter_router", "routeToPracticeChoice: $it")
                    }, false
            )
        }
    }

    /** 对话练习*/
    fun routeToPracticeDialogue(
        context: Context, termId: String, lessonId: String,
        type: Int = 1
    ) {
        // Uses the same three keys as the other practice routes, with type again defaulting to 1.
        mapOf(
            Pair("termId", termId),
            Pair("id", lessonId),
            Pair("type", type)
        ).run {
            launchRoute(
                context, Uri.parse("qkd://page/dialogue").buildUpon()
                    .appendQueryParameter("native", "1")
                    .appendQueryParameter("jsonString", JsonHelper.toJson(this))
                    .build().also {
                        Log.i("tag_flutter_router", "routeToPracticeDialogue: $it")
                    }, false
            )
        }
    }

    /** 专属生词列表*/
    fun routeToExclusiveWords(
        context: Context
    ) {
        // An empty map is still serialized and sent as jsonString, so the page always receives
        // that parameter. The path is the same one routeToTypeWord uses; that route differs only
        // by carrying lesson data.
        mapOf<String, Any>().run {
            launchRoute(context, Uri.parse("qkd://page/word/type/page").buildUpon()
                .appendQueryParameter("native", "1")
                .appendQueryParameter("jsonString", JsonHelper.toJson(this))
                .build().also {
                    Log.i("tag_flutter_router", "RouteToxclusiveWordsList: $it")
                }, false)
        }
    }

    /** 我的生词*/
    fun routeToMyWords(context: Context) {
        // Sends no data beyond the empty jsonString and native=1.
        mapOf<String, Any>().run {
            launchRoute(context, Uri.parse("qkd://page/word/my/words").buildUpon()
                .appendQueryParameter("native", "1")
                .appendQueryParameter("jsonString", JsonHelper.toJson(this))
                .build().also {
                    Log.i("tag_flutter_router", "routeToMyWords: $it")
                }, false)
        }
    }

    /** 默写*/
    fun routeToTypeWord(
        context: Context, termId: String, lessonId: String,
        type: Int = 1
    ) {
        // Besides the caller's ids and type, every call sends the fixed values loader 2,
        // showWordInfo true and toListMode false.
        mapOf(
            Pair("id", lessonId),
            Pair("loader", 2),
            Pair("termId", termId),
            Pair("showWordInfo", true),
            Pair("toListMode", false),
            Pair("type", type)
        ).run {
            launchRoute(
                context, Uri.parse(
                    "qkd://page/word/type/page"
                ).buildUpon()
                    .appendQueryParameter("native", "1")
                    .appendQueryParameter("jsonString", JsonHelper.toJson(this))
                    .build().also {
                        Log.i("tag_flutter_router", "route2TypeWord: $it")
                    }, false
            )
        }
    }

    /** 网络分析页*/
    fun routeToNetworkDiagnose(
        context: Context
    ) {
        // Like the other no-argument routes, it sends an empty map as jsonString.
        mapOf<String, Any>().run {
            launchRoute(context, Uri.parse("qkd://page/tool/diagnose").buildUpon()
                .appendQueryParameter("native", "1")
                .appendQueryParameter("jsonString", JsonHelper.toJson(this))
                .build().also {
                    Log.i("tag_flutter_router", "route2NetworkAnalysis: $it")
                }, false)
        }
    }

    /** 单词详情页*/
    fun routeToWordDetail(
        context: Context,
        wordId: String,
        lessonId: String,
        title: String,
        type: Int = 1
    ) {
        // scrollWordDetailEnd is always sent as false, and the title goes inside the JSON as
        // given, so any non-ASCII text is percent-encoded with the rest.
        mapOf(
            Pair("scrollWordDetailEnd", false),
            Pair("wordId", wordId),
            Pair("id", lessonId),
            Pair("title", title),
            Pair("type", type)
        ).run {
            launchRoute(
                context,
                Uri.parse("qkd://page/word/detail").buildUpon()
                    .appendQueryParameter("native", "1")
                    .appendQueryParameter("jsonString", JsonHelper.toJson(this))
                    .build().also {
                        Log.i("tag_flutter_router", "route2NetworkAnalysis: $it")
                    }, false
            )
        }
    }

    /** 提高分数引导页*/
    fun routeToScoreGuide(
        context: Context
    ) {
        mapOf<String, Any>().run {
            launchRoute(context, Uri.parse("qkd://page/guide/score").buildUpon()
                .appendQueryParameter("native", "1")
                .appendQueryParameter("jsonString", JsonHelper.toJson(this))
                .build().also {
                    // This true is the finishSelf flag handed to IFlutterNavigator.navigate.
                    Log.i("tag_flutter_router", "route2NetworkAnalysis: $it")
                }, true)
        }
    }
}
