/*
 * An ARouter provider registered at /applink/provider/method that implements IAppLinkService by
 * handing each call to LiveLinkActions or the Activity link extensions. handleAppLink replays the
 * link held in LinkStore, and openMainPage clears it.
 */
package com.syritra.qukeduo.link

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.alibaba.android.arouter.facade.annotation.Route
import com.syritra.qukeduo.basebusiness.module.BaseActivity
import com.syritra.qukeduo.basebusiness.provider.applink.IAppLinkService
import com.syritra.qukeduo.link.live.LinkStore
import com.syritra.qukeduo.link.live.LiveLinkActions
import java.lang.ref.WeakReference

/**
 * 处理App的链接跳转
 */
@Route(path = "/applink/provider/method")
class AppLinkService : IAppLinkService {
    override fun init(context: Context?) {
    }

    override fun openMainPage() {
        LiveLinkActions.clearStoredLink()
    }

    override fun handleAppLink(activity: BaseActivity?) {
        if (LinkStore.storedLink.isNotBlank()) {
            //从全局变量获取
            val data: Uri = Uri.parse(LinkStore.storedLink.replace("\\", ""))
            if (data.authority == LinkRouter.Authority.TEMP.type ||
                data.authority == LinkRouter.Authority.Link.type) {
                LiveLinkActions.openLiveTerm(activity)
            } else {
                activity?.pushToActivity(LinkStore.storedLink)
            }
        }
    }

    override fun openAppLink(activity: Activity?, path: String?, termId: String?, liveId: String?, jumpUrl: String?) {
        LiveLinkActions.openPage(activity, path, termId, liveId, jumpUrl)
    }

    /**
     * Only acts while the weak reference still holds a BaseActivity; otherwise the url is dropped.
     */
    override fun openLinkFromContext(context: WeakReference<Context>, url: String) {
        (context.get() as? BaseActivity)?.startActivity(url)
    }

    override fun openWebPage(activity: Activity?, url: String?) {
        activity?.url2Activity(url)
    }
}
