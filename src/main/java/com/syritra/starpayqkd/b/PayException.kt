package com.syritra.starpayqkd.b

/**
 * 支付调用环境错误
 */
class PayException(message: String) : RuntimeException(message)
