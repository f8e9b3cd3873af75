/*
 * Runs an Alipay payment and turns its result into a StarPay status. pay starts Alipay's blocking
 * payV2 on a new thread and posts the result map back to the main looper. There onPayResult either
 * starts OrderPoller to confirm the order or reports a cancel or an error. callback is a public
 * field that the caller sets, and errors reach it through notifyError.
 */
package com.syritra.library.starpay.request;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.syritra.library.starpay.OrderPoller;
import com.syritra.library.starpay.PayResultCallback;
import com.syritra.library.starpay.StarPay;
import com.syritra.library.starpay.b.StatusInfo;
import com.syritra.library.starpay.e.PayLog;

import java.util.Map;

/**
 * desc: 支付宝支付：用预付接口返回的订单串调起支付宝，9000 后向支付服务确认订单
 */
public final class AliPayHandler {
    public final Context context;
    public PayResultCallback callback;
    /**
     * Bound to the main looper, so onPayResult runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AliPayHandler(Context context) {
        this.context = context;
    }

    /**
     * Records the status in StarPay first, then tells this handler's callback if one is set.
     */
    public void notifyError(int code, String msg) {
        StarPay.setParams(StatusInfo.create(code, msg));
        if (callback != null) {
            callback.onError(code, msg);
        }
    }

    /**
     * 在子线程调起支付宝，结果回到主线程处理
     */
    public void pay(final String orderInfo, final String orderId) {
        new Thread(() -> {
            // context must be an Activity, or the cast fails inside the new thread.
            final Map<String, String> result = new PayTask((Activity) context).payV2(orderInfo, true);
            handler.post(() -> onPayResult(result, orderId));
        }, "syritraPayThread" + System.currentTimeMillis()).start();
    }

    private void onPayResult(Map<String, String> result, String orderId) {
        // A null map gives a null status, which falls to the last branch.
        String status = result == null ? null : result.get("resultStatus");
        PayLog.logDebug("ali_pay status:" + status);
        if ("9000".equals(status)) {
            // A 9000 status alone reports nothing yet; OrderPoller decides the outcome from the
            // server's answer.
            OrderPoller.startPolling(orderId, callback);
        } else if ("6001".equals(status)) {
            StarPay.setParams(StatusInfo.create(1, "支付取消"));
            if (callback != null) {
                callback.onSuccess();
            }
        } else if ("6002".equals(status)) {
            notifyError(-1, "网络异常");
        } else {
            // Any other status, including null, becomes error 503.
            notifyError(503, "支付失败");
        }
    }
}
