package com.syritra.library.starpay.business;

/**
 * desc: 业务端结果的处理者；结果本身经 StarPay.getMethodCallback() 交给业务方
 */
public final class BusinessHandler {
    public BusinessHandler() {
    }
}
