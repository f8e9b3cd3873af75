// Stand-in for the zalrerex live SDK (not served): messages of failed stream validation.
package com.zalrerex.sdk.consts;

public final class ValidateFailCosts {
    public static final String DATASOURCE_VALUE_IS_NULL = "播放地址为空";
    public static final String NETWORK_NOT_AVAIlABLE = "网络不可用";
    public static final String IO_EXCEPTION = "网络请求失败";
    public static final String FAIL = "验证失败";

    private ValidateFailCosts() {
    }
}
