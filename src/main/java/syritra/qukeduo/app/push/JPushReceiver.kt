/*
 * Handles JPush callbacks. Connection changes, custom messages and arriving notifications are only
 * logged, while registration and notification taps drive behaviour. A new registration id is
 * uploaded through JPushRepo and cached under "jpush_token" only after the upload succeeds. A
 * tapped notification's extras JSON is parsed into PushRespond and its url is stored in
 * SessionStore. The url is then routed inside the running MainActivity, or the app is
 * cold-launched.
 */
package syritra.qukeduo.app.push

import android.content.Context
import android.view.View
import android.view.ViewGroup
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.blankj.utilcode.util.ActivityUtils
import app.cache.CacheManager
import common.app.core.route.pushToActivity
import app.route.termdetail.SessionStore
import app.util.GsonUtil
import app.util.LogUtil
import app.log.adapter.f_2
import org.jetbrains.anko.startActivity
import syritra.qukeduo.app.unit.main.MainActivity

class JPushReceiver : JPushMessageReceiver() {

    override fun onConnected(context: Context?, connected: Boolean) {
        super.onConnected(context, connected)
        LogUtil.instance.info("onConnected = $connected")
    }

    override fun onRegister(context: Context?, registrationId: String?) {
        super.onRegister(context, registrationId)

        f_2.a("onRegister ==$registrationId")

        //token 变化时上传后台
        if (registrationId.isNullOrEmpty()) {
            return
        }
        // The cached value is the last id the server accepted, so an unchanged id skips the
        // network call.
        val cache = CacheManager.instance.getString2("jpush_token", "")
        if (cache != registrationId) {
            JPushRepo.uploadPushToken(registrationId).subscribe({
                CacheManager.instance.putString2("jpush_token", registrationId)
            }, {
                // the id stays uncached, so the upload is tried again next time
            })
        }
    }

    /**
     * 处理自定消息
     */
    override fun onMessage(context: Context, customMessage: CustomMessage) {
        super.onMessage(context, customMessage)
        LogUtil.instance.info("onMessage = $customMessage")
    }

    /***
     * 处理通知消息
     */
    override fun onNotifyMessageArrived(context: Context, notificationMessage: NotificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage)
        LogUtil.instance.info(notificationMessage.toString())
    }

    /**
     * 处理通知打开事件
     */
    override fun onNotifyMessageOpened(context: Context, notificationMessage: NotificationMessage) {
        super.onNotifyMessageOpened(context, notificationMessage)
        val notificationExtras = notificationMessage.notificationExtras
        openNotification(context, notificationExtras)
    }

    private fun openNotification(context: Context, s: String) {
        // The extras JSON is expected to hold a url field that names the in-app destination.
        val respond = GsonUtil.instance.fromJson<PushRespond>(s, PushRespond::class.java)

        // The key is stored before branching, so it is also set on the cold-launch path, where the
        // url is not routed directly.
        SessionStore.setSessionKey(respond.url ?: "")

        // The branch depends on whether MainActivity is still in the back stack, not on whether it
        // is in the foreground.
        if (ActivityUtils.isActivityExistsInStack(MainActivity::class.java)) {
            f_2.a("APP活着==>$s")
            val activity = ActivityUtils.getTopActivity()
            activity.startActivity<MainActivity>()
            val topActivity = ActivityUtils.getTopActivity()
            val findViewById = topActivity.findViewById<View>(android.R.id.content)
            val childAt = (findViewById as? ViewGroup)?.getChildAt(0)
            // Posting to the content root's first child defers routing until that view's queue
            // runs; if content has no child, nothing is routed.
            childAt?.post {
                pushToActivity(topActivity, respond.url)
            }
        } else {
            f_2.a("APP死了==>$s")
            // On a cold start the app is opened through its own launch intent, which carries no
            // push data.
            context.startActivity(context.packageManager.getLaunchIntentForPackage(context.packageName))
        }
    }
}
