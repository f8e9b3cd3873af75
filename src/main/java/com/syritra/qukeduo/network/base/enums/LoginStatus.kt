/*
 * Two Serializable login states, each built with a string value.
 */
package com.syritra.qukeduo.network.base.enums

import java.io.Serializable

enum class LoginStatus(value: String) : Serializable {
    LOGIN_UNBIND("loginUnbind"),
    NEED_LOGIN("needLogin");
}
