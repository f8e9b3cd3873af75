/*
 * Extension functions on Activity that turn a link string into navigation. Most of them classify
 * the link with LinkRouter.resolve, read query parameters with LinkRouter.getQueryParam, and open
 * a screen through ARouter paths, TermDetailRouter, the home-page service's openStarPay or a VIEW
 * intent. pushToActivity and linkToActivity also call LiveLinkActions.clearStoredLink once they
 * act. Every live-player branch asks LinkRepository for term info and only opens
 * /live/pager/player when a non-null response arrives, passing a placeholder Lessons and the
 * response. url2Activity parses its URL directly with Uri instead of LinkRouter.
 */
package com.syritra.qukeduo.link

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.syritra.qukeduo.basebusiness.module.BaseActivity
import com.syritra.qukeduo.basebusiness.provider.homepager.IHomePageService
import com.syritra.qukeduo.basebusiness.router2.TermDetailRouter
import com.syritra.qukeduo.basebusiness.unit.utils.PlayerPageRouter
import com.syritra.qukeduo.bean.Data
import com.syritra.qukeduo.bean.LessonType
import com.syritra.qukeduo.bean.Lessons
import com.syritra.qukeduo.bean.termdetail.TermInfoRespond
import com.syritra.qukeduo.core.viewext.toast
import com.syritra.qukeduo.core.viewext.toIntOrZero
import com.syritra.qukeduo.link.live.LiveLinkActions
import com.syritra.qukeduo.link.remote.LinkRepository
import com.syritra.qukeduo.log.core.Logger
import com.syritra.qukeduo.network.base.ShareEvent
import com.syritra.qukeduo.network.base.enums.TabType
import com.syritra.qukeduo.network.client.MyObserver
import com.syritra.qukeduo.network.client.RetrofitClient
import com.syritra.qukeduo.view.LessonStatusView
import com.syritra.qukeduo.view.card.TermCard

/**
 * APP链接转跳相关扩展方法
 */

fun Activity.pushToActivity(link: String?) {
    Logger.info("linkToActivity =$link")
    // A blank link returns before clearStoredLink at the end, so any stored link is left in place.
    if (link.isNullOrBlank()) {
        return
    }
    when (LinkRouter.resolve(link)) {
        LinkTarget.NATIVE_FEATURED_CLASS_TERM_DETAIL -> {
            //课程详情页
            val termId: String = LinkRouter.getQueryParam(link, "termId")
            Logger.error("课程详情 = $termId")
            // No cps is passed here, unlike the same target in startActivity.
            TermDetailRouter.navigateToTerm(this, termId)
        }
        LinkTarget.NATIVE_FEATURED_CLASS_COMPOSE_DETAIL -> {
            //组合商品详情页
            try {
                val composeId: String = LinkRouter.getQueryParam(link, "composeId")
                val cps: Int = LinkRouter.getQueryParam(link, "cps").toIntOrZero()
                (ARouter.getInstance().build("/homepage/provider/method")
                    .navigation() as IHomePageService).openStarPay(
                    this, composeId, cps,
                    TermCard.ProductType.Compose.type
                )
            } catch (ex: Exception) {
                Logger.debug("url错误:$link")
                ex.printStackTrace()
            }
        }
        LinkTarget.NATIVE_FEATURED_CLASS_LIVE_PLAYER -> {
            //直播间
            val user = RetrofitClient.spCookie.get()
            // An empty cookie means no login. ShareEvent is only dispatched when this Activity is
            // a BaseActivity, and the return skips clearStoredLink, so the link stays stored.
            if (user.isNullOrEmpty()) {
                // 缺少登录信息
                val baseActivity = this as? BaseActivity
                baseActivity?.handleEvent(ShareEvent())
                return
            } else {
                val termId: String = LinkRouter.getQueryParam(link, "termId")
                val liveId: String = LinkRouter.getQueryParam(link, "liveId")
                // Term info is fetched only inside the callback given to subscribeLive, so
                // navigation waits on both steps.
                LiveLinkActions.subscribeLive(termId, liveId) {
                    LinkRepository.getTermInfo(termId)
                        .subscribe(
                            MyObserver(
                                { termInfo: TermInfoRespond? ->
                                    termInfo?.apply {
                                        // Inside apply, this is the TermInfoRespond, so the
                                        // response goes out as key_confirmOrder_termInfo. The
                                        // Activity is reached through this@pushToActivity. The
                                        // Lessons is a placeholder: itemType -1, empty strings,
                                        // zero progress, and Data carrying only liveId, termId and
                                        // the AttendLive status.
                                        ARouter.getInstance().build("/live/pager/player")
                                            .withSerializable(
                                                "key_termDetail_lesson",
                                                Lessons(
                                                    itemType = -1,
                                                    data = Data(
                                                        "", "", liveId, "",
                                                        LessonStatusView.LessonStatus.AttendLive.type,
                                                        termId, "", 0
                                                    ),
                                                    learnTime = "",
                                                    opened = false,
                                                    type = LessonType.Live.type,
                                                    learnProgress = 0,
                                                    maxLearnProgress = 0,
                                                    number = ""
                                                )
                                            )
                                            .withSerializable("key_confirmOrder_termInfo", this)
                                            .navigation(this@pushToActivity)
                                    }
                                }
                            )
                        )
                }
            }

        }
        // No Activity context and no tab extra are passed, unlike startActivity, which forces the
        // Home tab.
        LinkTarget.NATIVE_HOME -> {
            //首页
            ARouter.getInstance().build("/app/pager/main").navigation()
        }
        else -> {
            // Unrecognised targets only log, and the stored link is still cleared below.
            Logger.error("未知Authority")
        }
    }
    // Runs after every branch except a blank link and a missing login. For the live branch it runs
    // at once, before the asynchronous callbacks finish.
    LiveLinkActions.clearStoredLink()
}

//专门处理直播间的跳转
fun Activity.linkToActivity(uri: String, termId: String, liveId: String) {
    // The uri is only used to pick the target. termId and liveId come from the caller, and every
    // other target just logs.
    when (LinkRouter.resolve(uri)) {
        LinkTarget.NATIVE_FEATURED_CLASS_LIVE_PLAYER -> {
            //直播间
            LinkRepository.getTermInfo(termId)
                .subscribe(MyObserver({ termInfo: TermInfoRespond? ->
                    termInfo?.apply {
                        ARouter.getInstance().build("/live/pager/player")
                            .withSerializable(
                                "key_termDetail_lesson", Lessons(
                                    itemType = -1,
                                    data = Data(
                                        "", "", liveId, "",
                                        LessonStatusView.LessonStatus.AttendLive.type,
                                        termId, "", 0
                                    ),
                                    learnTime = "",
                                    opened = false,
                                    type = LessonType.Live.type,
                                    learnProgress = 0,
                                    maxLearnProgress = 0,
                                    number = ""
                                )
                            )
                            .withSerializable("key_confirmOrder_termInfo", this)
                            .navigation(this@linkToActivity)
                    }
                    // Clearing happens inside the callback after the null check, so it runs even
                    // when termInfo is null, but only once the callback fires.
                    LiveLinkActions.clearStoredLink()
                })
            )
        }
        else -> {
            Logger.error("未知Authority")
        }
    }
}

//专门处理H5跳转的页面
fun Activity.url2Activity(url: String?) {
    // Non-blank URLs that do not contain /home/live are ignored silently.
    if (url.isNullOrBlank()) {
        toast("链接不能为空")
    } else {
        // A plain substring test on the whole URL, so /home/live anywhere, including in the query,
        // matches.
        if (url.contains("/home/live")) {//处理直播间跳转
            val data: Uri = Uri.parse(url);
            val fromShare: String? = data.getQueryParameter("fromShare");
            val liveId = data.getQueryParameter("id") ?: ""
            // The id parameter is required. A missing or blank id gets a toast and opens nothing.
            if (liveId.isBlank()) {
                toast("参数有误");
                return;
            }
            Log.i("url2Activity", "fromShare = $fromShare 、 liveId = $liveId")
            val pageRouter: PlayerPageRouter = PlayerPageRouter.get(this)
            // fromShare falls back to 0 when absent or not numeric. For example fromShare=1 gives
            // 1 and fromShare=yes gives 0.
            pageRouter.openLive(liveId, fromShare = fromShare?.toIntOrNull() ?: 0)
        }
    }
}

//专门处理H5跳转的页面
fun Activity.startActivity(uri: String) {
    // This overload takes a String, so the startActivity(intent) call below resolves to the
    // framework method taking an Intent, not back to this function.
    when (LinkRouter.resolve(uri)) {
        LinkTarget.WEB_VIEW -> {
            try {
                val urlRes: String = LinkRouter.getQueryParam(uri, "url")
                val title: String = LinkRouter.getQueryParam(uri, "title")
                ARouter.getInstance().build("/app/pager/webview")
                    .withString("key_web_url", urlRes)
                    .withString("key_web_title", title).navigation(this)
            } catch (ex: Exception) {
                Logger.debug("url错误:$uri")
                ex.printStackTrace()
            }
        }
        LinkTarget.BROWSER -> {
            try {
                val urlRes: String = LinkRouter.getQueryParam(uri, "url")
                // If no app can handle the parsed URL, Android throws ActivityNotFoundException,
                // which the catch logs.
                val intent = Intent("android.intent.action.VIEW", Uri.parse(urlRes))
                startActivity(intent)
            } catch (ex: Exception) {
                Logger.debug("url错误:$uri")
                ex.printStackTrace()
            }
        }
        // Market links are recognised but deliberately do nothing.
        LinkTarget.MARKET -> {
            // 不处理
        }
        LinkTarget.NATIVE_FEATURED_CLASS_TERM_DETAIL -> {
            try {
                //课程详情页
                val termId: String = LinkRouter.getQueryParam(uri, "termId")
                val cps: Int = LinkRouter.getQueryParam(uri, "cps").toIntOrZero()
                TermDetailRouter.navigateToTerm(this, termId, cps = cps)
            } catch (ex: Exception) {
                Logger.debug("url错误:$uri")
                ex.printStackTrace()
            }
        }
        LinkTarget.NATIVE_FEATURED_CLASS_COMPOSE_DETAIL -> {
            //组合商品详情页
            try {
                val composeId: String = LinkRouter.getQueryParam(uri, "composeId")
                val cps: Int = LinkRouter.getQueryParam(uri, "cps").toIntOrZero()
                (ARouter.getInstance().build("/homepage/provider/method")
                    .navigation() as IHomePageService).openStarPay(
                    this, composeId, cps,
                    TermCard.ProductType.Compose.type
                )
            } catch (ex: Exception) {
                Logger.debug("url错误:$uri")
                ex.printStackTrace()
            }

        }
        // openStarPay is called here without the Compose product type used for the compose branch.
        LinkTarget.NATIVE_FEATURED_CLASS_TERM_PAY -> {
            //课程购买页
            try {
                val termId: String = LinkRouter.getQueryParam(uri, "termId")
                val cps: Int = LinkRouter.getQueryParam(uri, "cps").toIntOrZero()
                (ARouter.getInstance().build("/homepage/provider/method")
                    .navigation() as IHomePageService).openStarPay(this, termId, cps)
            } catch (ex: Exception) {
                Logger.debug("url错误:$uri")
                ex.printStackTrace()
            }
        }
        // There is no login check and no try/catch here, unlike pushToActivity. A failed or null
        // response simply opens nothing.
        LinkTarget.NATIVE_FEATURED_CLASS_LIVE_PLAYER -> {
            //直播间详情页
            val termId: String = LinkRouter.getQueryParam(uri, "termId")
            val liveId: String = LinkRouter.getQueryParam(uri, "liveId")
            LinkRepository.getTermInfo(termId)
                .subscribe(MyObserver({ termInfo: TermInfoRespond? ->
                    termInfo?.apply {
                        ARouter.getInstance().build("/live/pager/player")
                            .withSerializable(
                                "key_termDetail_lesson", Lessons(
                                    itemType = -1,
                                    data = Data(
                                        "", "", liveId, "",
                                        LessonStatusView.LessonStatus.AttendLive.type,
                                        termId, "", 0
                                    ),
                                    learnTime = "",
                                    opened = false,
                                    type = LessonType.Live.type,
                                    learnProgress = 0,
                                    maxLearnProgress = 0,
                                    number = ""
                                )
                            )
                            .withSerializable("key_confirmOrder_termInfo", this)
                            .navigation(this@startActivity)
                    }
                })
                )
        }
        // Forces the main page onto the Home tab through key_main_force_to_tab.
        LinkTarget.NATIVE_HOME -> {
            //首页
            ARouter.getInstance().build("/app/pager/main")
                .withInt(
                    "key_main_force_to_tab",
                    TabType.Home.type
                )
                .navigation(this)
        }
        LinkTarget.NATIVE_FEATURED_CLASS_CATEGORY_TERM_LIST -> {
            //课程分类页
            try {
                // A missing or non-numeric id is converted with toIntOrZero before being passed as
                // the category id.
                val id: Int = LinkRouter.getQueryParam(uri, "id").toIntOrZero()
                ARouter.getInstance().build("/homepage/pager/categoryclass")
                    .withInt("key_category_class_category_id", id)
                    .navigation(this)
            } catch (ex: Exception) {
                Logger.debug("url错误:$uri")
                ex.printStackTrace()
            }
        }
        else -> {
            // Unrecognised targets are only logged.
            Logger.error("未知Authority")
        }
    }
}
