/*
 * Login kinds with integer codes 0 to 2, and -1 for Unknown.
 */
package com.syritra.qukeduo.network.base.enums

enum class LoginType(val type: Int) {
    Phone(0), WeiXin(1), Password(2), Unknown(-1)
}
