/*
 * Confirms with the payment service that an order has been paid after the payment channel reports
 * back. startPolling begins a chain of query calls, each of which sends one GET through StarPay's
 * shared request queue. A not-yet-paid answer schedules the next query on the main looper until
 * MAX_TIMES is reached. Every outcome is recorded through StarPay.setParams before the given
 * callback is told.
 */
package com.syritra.library.starpay;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.toolbox.JsonObjectRequest;
import com.syritra.library.starpay.b.ApiUrls;
import com.syritra.library.starpay.b.StatusInfo;
import com.syritra.library.starpay.e.PayLog;

import org.json.JSONObject;

/**
 * desc: 支付渠道返回后向支付服务查询订单是否已支付
 */
public final class OrderPoller {
    /**
     * With 3 tries and 1000 ms between them, an unpaid order is given up after three round trips
     * plus about two seconds of waiting.
     */
    static final int MAX_TIMES = 3;
    static final long INTERVAL_MS = 1000;

    private OrderPoller() {
    }

    /**
     * 已支付回调 onResult(orderId)；查询 MAX_TIMES 次仍未支付回调 onSuccess（未付款）；请求失败回调 onError
     */
    public static void startPolling(String orderId, PayResultCallback callback) {
        query(orderId, callback, 1);
    }

    private static void query(final String orderId, final PayResultCallback callback, final int times) {
        String url = ApiUrls.orderStatusUrl() + "?orderId=" + orderId;
        JsonObjectRequest request = new JsonObjectRequest(url, null, response -> {
            JSONObject data = response.optJSONObject("data");
            // Paid means code 0 (a missing code reads as -1) and a data object whose status is
            // exactly paid.
            if (response.optInt("code", -1) == 0 && data != null && "paid".equals(data.optString("status"))) {
                StarPay.setParams(StatusInfo.create(0, "成功"));
                if (callback != null) callback.onResult(orderId);
            } else if (times < MAX_TIMES) {
                new Handler(Looper.getMainLooper()).postDelayed(() -> query(orderId, callback, times + 1), INTERVAL_MS);
            } else {
                PayLog.logDebug("order " + orderId + " not paid");
                StarPay.setParams(StatusInfo.create(1, "支付取消"));
                if (callback != null) callback.onSuccess();
            }
        }, error -> {
            // A failed request ends the chain at once, without a retry.
            PayLog.logError(error.toString());
            StarPay.setParams(StatusInfo.create(-1, "网络异常"));
            if (callback != null) callback.onError(-1, "网络异常");
        });
        request.setTag("star_request");
        // StarPay.init must have run first, or the queue is null; the tag lets these requests be
        // cancelled together with cancelAll on that queue.
        StarPay.getRequestQueue().add(request);
    }
}
