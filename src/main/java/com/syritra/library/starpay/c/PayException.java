/*
 * Unchecked exception carrying only a message, so code that throws it need not declare it.
 */
package com.syritra.library.starpay.c;

/**
 * desc: 支付调用环境错误
 */
public class PayException extends RuntimeException {
    public PayException(String message) {
        super(message);
    }
}
