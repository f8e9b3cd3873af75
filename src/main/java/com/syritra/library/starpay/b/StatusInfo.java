/*
 * Immutable pair of status code and message passed to StarPay.setParams; instances come only from
 * create.
 */
package com.syritra.library.starpay.b;

/**
 * desc: 支付状态：0 成功，1 取消，其余为错误码
 */
public final class StatusInfo {
    public final int code;
    public final String msg;

    private StatusInfo(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public static StatusInfo create(int code, String msg) {
        return new StatusInfo(code, msg);
    }
}
