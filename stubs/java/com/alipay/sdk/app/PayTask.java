// Stand-in for the Alipay SDK (not served): there is no Alipay app or payment server here, so payV2
// answers that the user cancelled the payment (resultStatus 6001) and nothing is paid. Only a test's
// own call to setNextResult can make the next answer another status, such as 9000.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile String nextStatus;

    public PayTask(Activity activity) {
    }

    /** Blocks like the real call would; answers {resultStatus, result, memo}. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = nextStatus != null ? nextStatus : "6001";
        nextStatus = null;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", "6001".equals(status) ? "用户中途取消" : "");
        return result;
    }

    /** For tests: the resultStatus of the next payV2 answer only. */
    public static void setNextResult(String resultStatus) {
        nextStatus = resultStatus;
    }
}
