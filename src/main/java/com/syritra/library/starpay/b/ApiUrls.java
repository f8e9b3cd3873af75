/*
 * Builds every payment-service URL from one base host, chosen by a static production flag that
 * StarPay.init sets and that defaults to production.
 */
package com.syritra.library.starpay.b;

import android.net.Uri;

/**
 * desc: 支付服务地址。测试环境的地址可由系统属性 qkd.test_pay_host 指定
 */
public final class ApiUrls {
    private static final String PRODUCTION_HOST = "https://pay.courseapp.example";
    private static final String TEST_HOST = "http://test-pay.courseapp.example";

    private static boolean production = true;

    private ApiUrls() {
    }

    public static void setProduction(boolean isProduction) {
        production = isProduction;
    }

    public static String baseUrl() {
        // The system property is read only in test mode and again on every call, so the test host
        // can change at run time.
        return production ? PRODUCTION_HOST : System.getProperty("qkd.test_pay_host", TEST_HOST);
    }

    /**
     * 收银台页面
     */
    public static String payPageUrl(String pageKey, String openId, String unionId) {
        // Uri.Builder encodes each query value, so values containing & or spaces do not break the
        // pageKey, openId and unionId parameters.
        return Uri.parse(baseUrl() + "/pay/page").buildUpon()
                .appendQueryParameter("pageKey", pageKey)
                .appendQueryParameter("openId", openId)
                .appendQueryParameter("unionId", unionId)
                .build().toString();
    }

    public static String aliPrepayUrl() {
        return baseUrl() + "/pay/alipay/prepay";
    }

    public static String wxPrepayUrl() {
        return baseUrl() + "/pay/wechat/prepay";
    }

    public static String jdPrepayUrl() {
        return baseUrl() + "/pay/jdpay/prepay";
    }

    public static String orderStatusUrl() {
        return baseUrl() + "/pay/order/status";
    }
}
