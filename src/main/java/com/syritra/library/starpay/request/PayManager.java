/*
 * Creates a WeChat Pay order and starts payment in the WeChat app, and shares web pages to WeChat.
 * requestSellPagePay checks the JSON arguments and posts them to the prepay URL on StarPay's
 * request queue. On a reply, sendPayReq builds a PayReq from the reply's data, stores the order
 * number and callback in the static fields, and hands the request to WeChat. The payment result
 * comes back later, outside these methods, so the static pendingCallback must hold the callback
 * until then. Every error goes through notifyError, which passes a StatusInfo to StarPay.setParams
 * before calling the callback.
 */
package com.syritra.library.starpay.request;

import android.content.Context;
import android.text.TextUtils;

import com.syritra.library.starpay.PayResultCallback;
import com.syritra.library.starpay.StarPay;
import com.syritra.library.starpay.b.ApiUrls;
import com.syritra.library.starpay.b.SdkJsonRequest;
import com.syritra.library.starpay.b.StatusInfo;
import com.syritra.library.starpay.e.PayLog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * desc: 微信支付与微信分享。支付结果由微信回到 WXPayEntryActivity，再经 pendingCallback 通知页面
 */
public final class PayManager {
    /**
     * 当前微信支付订单号
     */
    public static String currentOrderId = "";
    /**
     * 等待微信支付结果的回调
     */
    public static PayResultCallback pendingCallback;

    /**
     * Supplies the package name sent with each order and the context for creating the WeChat API
     * object.
     */
    private final Context context;

    public PayManager(Context context) {
        this.context = context;
    }

    public static String getCurrentOrderId() {
        return currentOrderId;
    }

    public static void clearPendingCallback() {
        pendingCallback = null;
    }

    /**
     * Resets both static fields, while clearPendingCallback leaves currentOrderId as it is.
     */
    public static void release() {
        pendingCallback = null;
        currentOrderId = "";
    }

    /**
     * 向支付服务下微信预付单，再调起微信支付
     */
    public void requestSellPagePay(String uniqueKey, String methodParam, final PayResultCallback callback) {
        try {
            JSONObject json = new JSONObject(methodParam);
            String pageKey = json.optString("pageKey");
            String sellPageItemId = json.optString("sellPageItemId");
            String sellPageItemIds = json.optString("sellPageItemIds");
            String openId = json.optString("openId");
            String unionId = json.optString("unionId");
            // uniqueKey, pageKey, openId and unionId must all be non-empty, plus at least one of
            // sellPageItemId and sellPageItemIds; for example
            // {"pageKey":"p","sellPageItemIds":"1,2","openId":"o","unionId":"u"} passes.
            if (TextUtils.isEmpty(uniqueKey) || TextUtils.isEmpty(pageKey)
                    || (TextUtils.isEmpty(sellPageItemId) && TextUtils.isEmpty(sellPageItemIds))
                    || TextUtils.isEmpty(openId) || TextUtils.isEmpty(unionId)) {
                notifyError(callback, 400, "请求参数有误");
                return;
            }
            String sellPageUrl = json.optString("sellPageUrl");
            Map<String, String> params = new HashMap<>();
            params.put("pageKey", pageKey);
            params.put("sellPageItemId", sellPageItemId);
            params.put("sellPageItemIds", sellPageItemIds);
            // A non-empty page URL is sent percent-encoded; a missing one is sent as the empty
            // string that optString returns.
            params.put("sellPageUrl", !TextUtils.isEmpty(sellPageUrl) ? URLEncoder.encode(sellPageUrl) : sellPageUrl);
            params.put("userSelections", json.optString("userSelections"));
            params.put("bundleId", context.getPackageName());
            params.put("appUserInfo", StarPay.getRedirectUrl());
            params.put("openId", openId);
            params.put("unionId", unionId);
            // The error handler maps a failure with no network response to -1 ("network error")
            // and any HTTP error reply to 999 ("internal error").
            SdkJsonRequest request = new SdkJsonRequest(ApiUrls.wxPrepayUrl(), params,
                    response -> sendPayReq(response, callback),
                    error -> notifyError(callback, error.networkResponse == null ? -1 : 999,
                            error.networkResponse == null ? "网络异常" : "内部错误"));
            // The tag groups these requests on the queue so they can be found or cancelled
            // together by tag.
            request.setTag("star_request");
            StarPay.getRequestQueue().add(request);
        } catch (JSONException e) {
            notifyError(callback, 400, "请求参数有误");
            PayLog.logError(e.getMessage());
        }
    }

    private void sendPayReq(JSONObject response, PayResultCallback callback) {
        JSONObject data = response.optJSONObject("data");
        // A reply with no code counts as -1, so the order fails unless code is exactly 0 and data
        // is an object.
        if (response.optInt("code", -1) != 0 || data == null) {
            notifyError(callback, 501, "获取预付信息失败");
            return;
        }
        PayReq req = new PayReq();
        req.appId = data.optString("appid");
        req.partnerId = data.optString("partnerid");
        req.prepayId = data.optString("prepayid");
        req.packageValue = data.optString("package");
        req.nonceStr = data.optString("noncestr");
        req.timeStamp = data.optString("timestamp");
        req.sign = data.optString("sign");
        // The order number is stored before the request is sent, so it can be read as soon as
        // WeChat answers.
        currentOrderId = data.optString("outTradeNo");
        StarPay.setUserId(currentOrderId);
        // The callback must be in place before sendReq, because the result may arrive once WeChat
        // opens.
        pendingCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, req.appId);
        api.registerApp(req.appId);
        // If WeChat refuses the request, the callback is removed again and gets 503 at once, while
        // currentOrderId keeps the new order number.
        if (!api.sendReq(req)) {
            clearPendingCallback();
            notifyError(callback, 503, "支付失败");
        }
    }

    /**
     * 分享网页到微信：{url, title, description, scene}，scene 1 为朋友圈
     */
    public void shareWebpage(String methodParam, PayResultCallback callback) {
        try {
            JSONObject json = new JSONObject(methodParam);
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = json.optString("url");
            WXMediaMessage message = new WXMediaMessage(webpage);
            message.title = json.optString("title");
            message.description = json.optString("description");
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The millisecond time gives each share its own transaction string.
            req.transaction = "webpage" + System.currentTimeMillis();
            req.message = message;
            // Scene 1 posts to the timeline, and any other value, including a missing one (0),
            // posts to a chat.
            req.scene = json.optInt("scene") == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            if (WXAPIFactory.createWXAPI(context, StarPay.getToken()).sendReq(req)) {
                callback.onResult(null);
            } else {
                callback.onError(503, "分享失败");
            }
        } catch (JSONException e) {
            callback.onError(400, "请求参数有误");
        }
    }

    /**
     * A null callback still records the status with StarPay.
     */
    private static void notifyError(PayResultCallback callback, int code, String msg) {
        StarPay.setParams(StatusInfo.create(code, msg));
        if (callback != null) {
            callback.onError(code, msg);
        }
    }
}
