/*
 * Exposes native payment and sharing actions to JavaScript running in a StarWebView and returns
 * each answer as a script evaluated in that same view. invokeNative dispatches on methodName to
 * Alipay, WeChat Pay, WeChat share, JD Pay, JD payment status, custom params and capability
 * checks. Payment branches validate the JSON parameters, add prepay requests to StarPay's request
 * queue and reply through PayResultCallback instances that capture uniqueKey and callbackId.
 * invokeBusinessNative forwards a page's business result to StarPay's method callback on the main
 * thread. The view is held weakly, so each reply first checks that it still exists.
 */
package com.syritra.library.starpay.webview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.syritra.library.starpay.OrderPoller;
import com.syritra.library.starpay.PayMarker;
import com.syritra.library.starpay.PayResultCallback;
import com.syritra.library.starpay.StarPay;
import com.syritra.library.starpay.business.BusinessHandler;
import com.syritra.library.starpay.b.ApiUrls;
import com.syritra.library.starpay.b.SdkJsonRequest;
import com.syritra.library.starpay.b.StatusInfo;
import com.syritra.library.starpay.c.PayException;
import com.syritra.library.starpay.d.AppInfoUtils;
import com.syritra.library.starpay.d.JsScriptBuilder;
import com.syritra.library.starpay.e.PayLog;
import com.syritra.library.starpay.pay.AliPayErrorListener;
import com.syritra.library.starpay.request.AliPayHandler;
import com.syritra.library.starpay.pay.AliPaySuccessListener;
import com.syritra.library.starpay.pay.PayInfoErrorListener;
import com.syritra.library.starpay.request.PayInfoFetcher;
import com.syritra.library.starpay.pay.PayInfoSuccessListener;
import com.syritra.library.starpay.request.PayManager;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances come only from the package-private constructor, which binds the bridge to one web
 * view.
 */
public final class StarWebViewBridge {
    /**
     * Weak so that pending callbacks and the JavaScript side do not keep the view alive; every
     * get() may return null once the view is collected.
     */
    WeakReference<StarWebView> viewRef;

    /**
     * JS调用Native的入口，按methodName分发给相应的Native方法处理
     * 为区分各次调用的结果，此处添加一个参数uniqueKey
     *
     * @param uniqueKey  唯一标识符
     * @param methodName 方法名称，类似于调用接口中的接口名称,注意，此处不是方法的签名，仅仅是方法的名称
     * @param methodParam 参数
     */
    @JavascriptInterface
    public void invokeNative(String uniqueKey, String methodName, String methodParam) {
        // The three-argument form passes a null callbackId, which is then carried into every reply
        // script built for this call.
        invokeNative(uniqueKey, methodName, methodParam, null);
    }

    @JavascriptInterface
    public void invokeNative(String uniqueKey, String methodName, String methodParam, String callbackId) {
        // Read once for the synchronous work below; the reply callbacks read viewRef again because
        // they run after requests finish.
        final StarWebView starWebView = viewRef.get();
        PayLog.logDebug("methodName=" + methodName + "------methodParam=" + methodParam);
        String result;
        // A methodName that matches no case is ignored, and the page gets no reply.
        switch (methodName) {
            case "aliPay":
                //ALI支付方式
                if (starWebView == null) {
                    return;
                }
                // Alipay needs an Activity context; the PayException leaves invokeNative instead
                // of producing a reply script.
                if (!(starWebView.getContext() instanceof Activity)) {
                    throw new PayException("非Activity上下文");
                }
                final AliPayHandler aliPayHandler = new AliPayHandler(starWebView.getContext());
                // Attached before any validation, so it is in place when the notifyError calls
                // below run.
                aliPayHandler.callback = new PayResultCallback() {
                    @Override
                    public void onSuccess() {
                        // A cancel is reported as code 1 with StarPay.getUserId() as the orderId.
                        PayLog.logDebug("ali_pay===cancel");
                        String orderId;
                        orderId = StarPay.getUserId();
                        Map<String, String> map2 = new HashMap<>();
                        map2.put("orderId", orderId);
                        String result = JsScriptBuilder.buildCallScript(uniqueKey, callbackId, 1, "支付取消", map2);
                        // Fetched again here because this runs when the payment finishes, possibly
                        // after the page was closed.
                        final StarWebView starWebView = viewRef.get();
                        if (starWebView != null) {
                            starWebView.evaluateJavascript(result, new EvaluateCallback(StarWebViewBridge.this));
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        PayLog.logError("ali_pay===fail===" + msg + "===" + msg);
                        String orderId = StarPay.getUserId();
                        Map<String, String> map2 = new HashMap<>();
                        map2.put("orderId", orderId);
                        String result = JsScriptBuilder.buildCallScript(uniqueKey, callbackId, code, msg, map2);
                        final StarWebView starWebView = viewRef.get();
                        if (starWebView != null) {
                            starWebView.evaluateJavascript(result, new EvaluateCallback(StarWebViewBridge.this));
                        }
                    }

                    @Override
                    public void onResult(String orderId) {
                        PayLog.logDebug("ali_pay==success==" + orderId);
                        Map<String, String> map2 = new HashMap<>();
                        map2.put("orderId", orderId);
                        // Code 0 with the orderId from the payment result tells the page the
                        // Alipay payment succeeded.
                        String result = JsScriptBuilder.buildCallScript(uniqueKey, callbackId, 0, "成功", map2);
                        final StarWebView starWebView = viewRef.get();
                        if (starWebView != null) {
                            starWebView.evaluateJavascript(result, new EvaluateCallback(StarWebViewBridge.this));
                        }
                    }
                };
                // Both uniqueKey and methodParam are required; TextUtils.isEmpty treats null and
                // "" alike, so either one missing gives a 400 reply.
                if (TextUtils.isEmpty(uniqueKey) || TextUtils.isEmpty(methodParam)) {
                    aliPayHandler.notifyError(400, "请求参数有误");
                    return;
                }
                PayLog.logDebug("uniqueKey:" + uniqueKey + "===methodParam:" + methodParam);

                try {
                    // methodParam must be a JSON object, and a parse failure goes to the catch as
                    // a 400. optString returns "" for absent keys, so the emptiness checks below
                    // also cover missing fields.
                    JSONObject jsonObject = new JSONObject(methodParam);
                    String pageKey = jsonObject.optString("pageKey");
                    String sellPageItemId = jsonObject.optString("sellPageItemId");
                    String sellPageUrl = jsonObject.optString("sellPageUrl");
                    String sellPageItemIds = jsonObject.optString("sellPageItemIds");
                    String userSelections = jsonObject.optString("userSelections");
                    String openId = jsonObject.optString("openId");
                    String unionId = jsonObject.optString("unionId");
                    // Valid input needs pageKey, openId, unionId and at least one of
                    // sellPageItemId or sellPageItemIds. Example:
                    // {"pageKey":"p","sellPageItemIds":"1,2","openId":"o","unionId":"u"} passes,
                    // while dropping both item fields gives 400.
                    if (TextUtils.isEmpty(pageKey) || (TextUtils.isEmpty(sellPageItemId) && TextUtils.isEmpty(sellPageItemIds))
                            || TextUtils.isEmpty(openId) || TextUtils.isEmpty(unionId)) {
                        aliPayHandler.notifyError(400, "请求参数有误");
                        return;
                    }

                    String url = ApiUrls.aliPrepayUrl();
                    // userSelections is itself a JSON string. When it has isInvitation, that
                    // boolean is appended to the URL, so {"isInvitation":true} gives
                    // aliPrepayUrl() + "?distributionDisabled=true". Malformed userSelections
                    // throws JSONException and ends as a 400.
                    if (!TextUtils.isEmpty(userSelections)) {
                        JSONObject customParams = new JSONObject(userSelections);
                        if (customParams.has("isInvitation")) {
                            url += "?distributionDisabled=" + customParams.optBoolean("isInvitation");
                        }
                    }

                    Map<String, String> params = new HashMap<>();
                    params.put("pageKey", pageKey);
                    params.put("sellPageItemId", sellPageItemId);
                    params.put("sellPageItemIds", sellPageItemIds);
                    // A non-empty sellPageUrl goes through the one-argument URLEncoder.encode,
                    // which uses the platform default charset. An empty value is sent unchanged.
                    params.put("sellPageUrl", !TextUtils.isEmpty(sellPageUrl) ? URLEncoder.encode(sellPageUrl) : sellPageUrl);
                    params.put("userSelections", userSelections);
                    // bundleId is the host app's package name. appUserInfo is
                    // StarPay.getRedirectUrl(), the same value getCustomParams returns to the
                    // page.
                    params.put("bundleId", aliPayHandler.context.getPackageName());
                    params.put("appUserInfo", StarPay.getRedirectUrl());
                    params.put("openId", openId);
                    params.put("unionId", unionId);

                    // Both listeners receive aliPayHandler, which carries the callback set above.
                    SdkJsonRequest request = new SdkJsonRequest(url, params,
                            new AliPaySuccessListener(aliPayHandler), new AliPayErrorListener(aliPayHandler));
                    request.setTag("star_request");
                    StarPay.getRequestQueue().add(request);
                } catch (JSONException e) {
                    // A JSONException from methodParam or userSelections ends here and is reported
                    // as a 400 through the Alipay handler.
                    aliPayHandler.notifyError(400, "请求参数有误");
                    PayLog.logError(e.getMessage());
                    e.printStackTrace();
                }
                break;
            case "wxShare":
                // Sharing needs the view's context, so a collected view ends the call with no
                // reply.
                if (starWebView == null) {
                    return;
                }
                //判断是否安装微信客户端
                if (!AppInfoUtils.isWxInstalled(starWebView.getContext())) {
                    PayLog.logError("未安装微信客户端");
                    if (StarPay.getCallback() != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                StarPay.setParams(StatusInfo.create(405, "未安装微信客户端"));
                            }
                        });
                    }
                    return;
                }
                // All three callback methods are empty, so the page is never told whether sharing
                // worked.
                final PayManager payManager = new PayManager(starWebView.getContext());
                payManager.shareWebpage(methodParam, new PayResultCallback() {
                    // 微信分享的回调不做处理
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(int code, String content) {
                    }

                    @Override
                    public void onResult(String orderId) {
                    }
                });
                break;
            case "wechatPay":
                //微信支付方式
                if (starWebView == null) {
                    return;
                }
                //判断是否安装微信客户端
                if (!AppInfoUtils.isWxInstalled(starWebView.getContext())) {
                    PayLog.logError("未安装微信客户端");
                    if (StarPay.getCallback() != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                StarPay.setParams(StatusInfo.create(405, "未安装微信客户端"));
                            }
                        });
                    }
                    return;
                }
                final PayManager wxPayManager = new PayManager(starWebView.getContext());
                // Unlike the Alipay and JD branches, this one passes uniqueKey and methodParam to
                // PayManager without checking or parsing them.
                wxPayManager.requestSellPagePay(uniqueKey, methodParam, new PayResultCallback() {
                    @Override
                    public void onSuccess() {
                        // On cancel and on error, WeChat replies take the orderId from
                        // PayManager.getCurrentOrderId(), while the Alipay and JD paths use
                        // StarPay.getUserId().
                        String orderId;
                        orderId = PayManager.getCurrentOrderId();
                        Map<String, String> map2 = new HashMap<>();
                        map2.put("orderId", orderId);
                        PayLog.logDebug("wx_pay cancel");
                        String result = JsScriptBuilder.buildCallScript(uniqueKey, callbackId, 1, "支付取消", map2);
                        final StarWebView starWebView = viewRef.get();
                        if (starWebView != null) {
                            starWebView.evaluateJavascript(result, new EvaluateCallback(StarWebViewBridge.this));
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        PayLog.logError("wx_pay===fail===" + code + "===" + msg);
                        String orderId = PayManager.getCurrentOrderId();
                        Map<String, String> map2 = new HashMap<>();
                        map2.put("orderId", orderId);
                        String result = JsScriptBuilder.buildCallScript(uniqueKey, callbackId, code, msg, map2);
                        final StarWebView starWebView = viewRef.get();
                        if (starWebView != null) {
                            starWebView.evaluateJavascript(result, new EvaluateCallback(StarWebViewBridge.this));
                        }
                    }

                    @Override
                    public void onResult(String orderId) {
                        PayLog.logDebug("wx_pay===success===" + orderId);
                        Map<String, String> map2 = new HashMap<>();
                        map2.put("orderId", orderId);
                        // Code 0 with the orderId reported by the WeChat result marks success.
                        String result = JsScriptBuilder.buildCallScript(uniqueKey, callbackId, 0, "成功", map2);
                        final StarWebView starWebView = viewRef.get();
                        if (starWebView != null) {
                            starWebView.evaluateJavascript(result, new EvaluateCallback(StarWebViewBridge.this));
                        }
                    }
                });
                break;

            case "getCustomParams":
                //自定义字段
                String customParams = StarPay.getRedirectUrl();
                // Encoded only when non-empty; null or "" goes straight to buildCallScript as the
                // data value.
                if (!TextUtils.isEmpty(customParams)) {
                    customParams = URLEncoder.encode(customParams);
                }
                PayLog.logDebug("customParams====" + customParams);
                result = JsScriptBuilder.buildCallScript(uniqueKey, callbackId, 0, "成功", customParams);
                PayLog.logDebug("result===" + result);
                final String script = result;
                // JavascriptInterface methods run on a background thread, and WebView calls such
                // as evaluateJavascript belong on the main thread, so the reply is posted to the
                // main-looper handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        StarWebView starWebView = viewRef.get();
                        if (starWebView != null) {
                            starWebView.evaluateJavascript(script, new EvaluateCallback(StarWebViewBridge.this));
                        }
                    }
                });
                break;
            case "isSupport":
                // methodParam names the method being asked about. Only the six names listed below
                // reply with code 0 and true. Empty or unknown names reply with 404 and false, so
                // "wxShare" gives true and "foo" gives false.
                if (TextUtils.isEmpty(methodParam)) {
                    result = JsScriptBuilder.buildCallScript(uniqueKey, callbackId, 404, "未实现该方法", false);
                } else if (methodParam.equals("aliPay") || methodParam.equals("wechatPay") || methodParam.equals("getCustomParams") ||
                        methodParam.equals("wxShare") || methodParam.equals("jdPay") || methodParam.equals("jdPaymentStatus")) {
                    result = JsScriptBuilder.buildCallScript(uniqueKey, callbackId, 0, "成功", true);
                } else {
                    result = JsScriptBuilder.buildCallScript(uniqueKey, callbackId, 404, "未实现该方法", false);
                }

                final String isSupportRes = result;
                // Posted to the main thread for the same reason as the getCustomParams reply.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        StarWebView starWebView = viewRef.get();
                        if (starWebView != null) {
                            starWebView.evaluateJavascript(isSupportRes, new EvaluateCallback(StarWebViewBridge.this));
                        }
                    }
                });
                break;
            case "jdPay":
                //京东支付方式
                final PayInfoFetcher infoFetcher = new PayInfoFetcher(starWebView.getContext());
                // When the prepay response yields a redirect URL, it is passed with the original
                // call data to the StartPayCallback registered on the view. If none is registered,
                // nothing happens.
                final PayInfoFetcher.UrlCallback startCallback = new PayInfoFetcher.UrlCallback() {
                    @Override
                    public void onUrlReady(String redirectUrl) {
                        StartPayCallback startPayCallback = starWebView.getStartPayCallback();
                        if (startPayCallback != null) {
                            startPayCallback.onStartPay(redirectUrl, uniqueKey, methodParam, callbackId);
                        }
                    }
                };

                // onResult is empty, so success never reaches the page through this callback. Only
                // cancel (code 1) and errors are sent from here.
                final PayResultCallback payResultCallback = new PayResultCallback() {
                    @Override
                    public void onSuccess() {
                        PayLog.logDebug("jd_pay===cancel");
                        String orderId;
                        orderId = StarPay.getUserId();
                        Map<String, String> map2 = new HashMap<>();
                        map2.put("orderId", orderId);
                        String result = JsScriptBuilder.buildCallScript(uniqueKey, callbackId, 1, "支付取消", map2);
                        final StarWebView starWebView = viewRef.get();
                        if (starWebView != null) {
                            starWebView.evaluateJavascript(result, new EvaluateCallback(StarWebViewBridge.this));
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        PayLog.logError("jd_pay===fail===" + msg + "===" + msg);
                        String orderId = StarPay.getUserId();
                        Map<String, String> map2 = new HashMap<>();
                        map2.put("orderId", orderId);
                        String result = JsScriptBuilder.buildCallScript(uniqueKey, callbackId, code, msg, map2);
                        final StarWebView starWebView = viewRef.get();
                        if (starWebView != null) {
                            starWebView.evaluateJavascript(result, new EvaluateCallback(StarWebViewBridge.this));
                        }
                    }

                    @Override
                    public void onResult(String orderId) {
                    }
                };

                PayLog.logDebug("uniqueKey:" + uniqueKey + "===methodParam:" + methodParam);
                // Stored in a static field before any reportError call below can need it. Each
                // jdPay call replaces it, so errors reported that way use the latest call's
                // uniqueKey and callbackId.
                PayInfoFetcher.payListener = payResultCallback;
                if (TextUtils.isEmpty(uniqueKey) || TextUtils.isEmpty(methodParam)) {
                    PayInfoFetcher.reportError(400, "请求参数有误");
                    PayLog.logError("request参数uniqueKey=" + uniqueKey + "--methodParam=" + methodParam);
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(methodParam);
                    String pageKey = jsonObject.optString("pageKey");
                    String sellPageItemId = jsonObject.optString("sellPageItemId");
                    String sellPageItemIds = jsonObject.optString("sellPageItemIds");
                    String sellPageUrl = jsonObject.optString("sellPageUrl");
                    String userSelections = jsonObject.optString("userSelections");
                    String openId = jsonObject.optString("openId");
                    String unionId = jsonObject.optString("unionId");
                    // Same required fields as the Alipay branch, with failures reported through
                    // PayInfoFetcher.reportError.
                    if (TextUtils.isEmpty(pageKey) || (TextUtils.isEmpty(sellPageItemId) && TextUtils.isEmpty(sellPageItemIds))
                            || TextUtils.isEmpty(openId) || TextUtils.isEmpty(unionId)) {
                        PayInfoFetcher.reportError(400, "请求参数有误");
                        return;
                    }

                    // Same isInvitation handling as Alipay, but starting from jdPrepayUrl().
                    String url = ApiUrls.jdPrepayUrl();
                    if (!TextUtils.isEmpty(userSelections)) {
                        JSONObject customParams1 = new JSONObject(userSelections);
                        if (customParams1.has("isInvitation")) {
                            url += "?distributionDisabled=" + customParams1.optBoolean("isInvitation");
                        }
                    }

                    Map<String, String> params = new HashMap<>();
                    params.put("pageKey", pageKey);
                    params.put("sellPageItemId", sellPageItemId);
                    params.put("sellPageItemIds", sellPageItemIds);
                    params.put("sellPageUrl", !TextUtils.isEmpty(sellPageUrl) ? URLEncoder.encode(sellPageUrl) : sellPageUrl);
                    params.put("userSelections", userSelections);
                    params.put("bundleId", infoFetcher.context.getPackageName());
                    params.put("appUserInfo", StarPay.getRedirectUrl());
                    params.put("openId", openId);
                    params.put("unionId", unionId);
                    PayLog.logDebug(url);

                    // The success listener receives both payResultCallback and startCallback,
                    // which links the prepay response to the redirect step above. The error
                    // listener gets only the fetcher.
                    SdkJsonRequest request = new SdkJsonRequest(url, params,
                            new PayInfoSuccessListener(infoFetcher, payResultCallback, startCallback), new PayInfoErrorListener(infoFetcher));
                    request.setTag("star_request");
                    StarPay.getRequestQueue().add(request);
                } catch (JSONException e) {
                    // Parse failures of methodParam or userSelections are reported as a 400
                    // through the static listener set above.
                    PayInfoFetcher.reportError(400, "请求参数有误");
                    PayLog.logError(e.getMessage());
                    e.printStackTrace();
                }
                break;
            case "jdPaymentStatus":
                // Delegates to the view's EndPayCallback. If it is still the one installed by the
                // constructor, this starts order polling whose outcome is answered through
                // JdPayCallback.
                EndPayCallback unpaidCallback = starWebView.getEndPayCallback();
                if (unpaidCallback != null) {
                    unpaidCallback.onPayStart(uniqueKey, callbackId);
                }
                break;
        }
    }

    /**
     * Bound to the main looper, so runnables posted from the JavaScript thread run on the UI
     * thread. As a field initializer it is set before the constructor body runs.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 业务端通过JS回传结果，转到主线程交给StarPay中设置的回调处理
     *
     * @param uniqueKey     唯一的随机字符串
     * @param buniessResult 业务端返回的结果
     */
    @JavascriptInterface
    public void invokeBusinessNative(String uniqueKey, final String orderId, final String buniessResult) {
        // Passes a null callbackId, as the three-argument invokeNative does.
        invokeBusinessNative(uniqueKey, orderId, buniessResult, null);
    }

    @JavascriptInterface
    public void invokeBusinessNative(String uniqueKey, final String orderId, final String buniessResult, String callbackId) {
        //异步传输到主线程中回调
        handler.post(new Runnable() {
            @Override
            public void run() {
                new BusinessHandler();
                PayMarker marker = new PayMarker() {
                };
                if (StarPay.getMethodCallback() != null) {
                    // orderId and the business result are forwarded with an empty PayMarker;
                    // uniqueKey and callbackId are not passed on.
                    StarPay.getMethodCallback().onReceiveMethod(orderId, buniessResult, marker);
                }
            }
        });
    }

    /**
     * Keeps only a weak reference to the view and at once installs the EndPayCallback that the
     * jdPaymentStatus branch relies on.
     */
    StarWebViewBridge(StarWebView webView) {
        viewRef = new WeakReference<>(webView);
        webView.setEndPayCallback(new EndPayCallback() {
            @Override
            public void onPayStart(String uniqueKey, String callbackId) {
                // Polling is keyed by StarPay.getUserId(), and its outcome reaches the page
                // through a JdPayCallback bound to this call's uniqueKey and callbackId.
                OrderPoller.startPolling(StarPay.getUserId(), new JdPayCallback(StarWebViewBridge.this, uniqueKey, callbackId));
            }

            @Override
            public void onPayEnd(String uniqueKey, String callbackId) {
                // Ending a JD payment is always answered as code 1 with a cancel message and
                // StarPay.getUserId() as the orderId.
                Map<String, String> map = new HashMap<>();
                String orderId = StarPay.getUserId();
                map.put("orderId", orderId);
                String result = JsScriptBuilder.buildCallScript(uniqueKey, callbackId, 1, "支付取消", map);
                final StarWebView starWebView = viewRef.get();
                if (starWebView != null) {
                    starWebView.evaluateJavascript(result, new EvaluateCallback(StarWebViewBridge.this));
                }
            }
        });
    }
}
