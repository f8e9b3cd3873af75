/*
 * Holds the payment SDK's process-wide state in static fields and opens the payment page. init
 * must run first: it builds the Volley request queue, sets the production flag in ApiUrls and
 * copies the token into StarPayConfig.appKey. pay stores the result and method callbacks for one
 * payment and starts the page activity. Network listeners later record the order id with setUserId
 * and report outcomes through setParams, which dispatches to the stored result callback. reset
 * clears the per-payment fields.
 */
package com.syritra.library.starpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.File;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.syritra.library.starpay.activity.H5Activity;
import com.syritra.library.starpay.b.ApiUrls;
import com.syritra.library.starpay.b.StatusInfo;

/**
 * desc: 支付入口。打开支付页面（支付域名上的网页，H5Activity 中的 StarWebView），保存本次支付的回调与参数
 */
public final class StarPay {
    /**
     * 当前打开的支付页面，页面销毁时清空
     */
    public static H5Activity activity;

    /**
     * Only the application context is kept, so this static field does not hold on to an activity.
     */
    private static Context appContext;
    private static RequestQueue requestQueue;
    private static String token;
    private static PayResultCallback callback;
    private static PayQueryCallback methodCallback;
    /**
     * 业务自定义参数，页面通过 getCustomParams 读取
     */
    private static String redirectUrl;
    /**
     * 当前订单号（预付接口返回的 outTradeNo）
     */
    private static String userId;
    /**
     * Last status passed to setParams; it is kept even when no callback is registered and is
     * cleared only by clearParams.
     */
    private static StatusInfo params;

    private StarPay() {
    }

    public static void init(Context context, StarPayConfig config, boolean production) {
        appContext = context.getApplicationContext();
        token = config.token;
        // The token also becomes the static appKey, so a second init overwrites it for every later
        // page.
        StarPayConfig.appKey = config.token;
        ApiUrls.setProduction(production);
        // The disk cache sits in a star_pay folder under the app cache directory; start() launches
        // the queue's dispatcher threads, without which added requests are never sent.
        requestQueue = new RequestQueue(new DiskBasedCache(new File(appContext.getCacheDir(), "star_pay")),
                new BasicNetwork(new HurlStack()));
        requestQueue.start();
    }

    /**
     * 打开支付页面
     */
    public static void pay(Activity from, String pageKey, String openId, String unionId, String customParams,
                           PayResultCallback resultCallback, PayQueryCallback queryCallback,
                           Class<? extends H5Activity> pageClass) {
        // A new payment replaces any earlier callbacks, while the order id from a previous payment
        // stays until setUserId or reset changes it.
        callback = resultCallback;
        methodCallback = queryCallback;
        // The custom parameters are stored in redirectUrl and read back through getRedirectUrl.
        redirectUrl = customParams;
        Intent intent = new Intent(from, pageClass);
        intent.putExtra(H5Activity.EXTRA_PAGE_KEY, pageKey);
        intent.putExtra(H5Activity.EXTRA_OPEN_ID, openId);
        intent.putExtra(H5Activity.EXTRA_UNION_ID, unionId);
        from.startActivity(intent);
    }

    /**
     * 记录支付状态并通知业务回调：0 成功，1 取消，其余为失败
     */
    public static void setParams(StatusInfo statusInfo) {
        // The status is stored before the null checks, so it is recorded even when there is no
        // callback.
        params = statusInfo;
        if (callback == null || statusInfo == null) {
            return;
        }
        if (statusInfo.code == 0) {
            // Code 0 reports whatever order id setUserId stored last, e.g. the outTradeNo from a
            // prepay answer, or null if none was set.
            callback.onResult(userId);
        } else if (statusInfo.code == 1) {
            callback.onSuccess();
        } else {
            // Any other code goes to onError, e.g. code -1 with 网络异常 becomes onError(-1, 网络异常).
            callback.onError(statusInfo.code, statusInfo.msg);
        }
    }

    public static void clearParams() {
        params = null;
    }

    /**
     * 清除本次支付的回调、参数和订单号
     */
    public static void reset() {
        // params, the page reference, the token and the request queue are left untouched;
        // clearParams clears the status separately.
        callback = null;
        methodCallback = null;
        redirectUrl = null;
        userId = null;
    }

    public static H5Activity getActivity() {
        return activity;
    }

    public static PayResultCallback getCallback() {
        return callback;
    }

    public static PayQueryCallback getMethodCallback() {
        return methodCallback;
    }

    public static String getRedirectUrl() {
        return redirectUrl;
    }

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String orderId) {
        userId = orderId;
    }

    public static String getToken() {
        return token;
    }
}
