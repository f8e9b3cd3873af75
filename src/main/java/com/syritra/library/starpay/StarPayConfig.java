/*
 * Immutable configuration built through Builder; StarPay.init reads its token and also copies it
 * into the shared static appKey.
 */
package com.syritra.library.starpay;

/**
 * desc: 支付 SDK 配置
 */
public final class StarPayConfig {
    /**
     * 写入支付页面 UserAgent 的应用标识，StarPay.init 时取自 token
     */
    public static String appKey = "";

    final String token;

    private StarPayConfig(String token) {
        this.token = token;
    }

    public static final class Builder {
        /**
         * An unset token is empty; setToken(null) passes null straight through to build.
         */
        private String token = "";

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public StarPayConfig build() {
            return new StarPayConfig(token);
        }
    }
}
