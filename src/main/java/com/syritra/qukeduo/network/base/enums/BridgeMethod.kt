/*
 * Pairs each bridge action with a method-name string in method. The strings do not always follow
 * the constant names: SimpleShare holds requestShareOpen, and Navigate holds navigate without the
 * request prefix.
 */
package com.syritra.qukeduo.network.base.enums

enum class BridgeMethod(val method: String) {
    Share("requestSetShare"),
    Back("requestBack"),
    Navigate("navigate"),
    Login("requestLogin"),
    GetUserInfo("requestUserInfo"),
    SetAddress("requestSetAddress"),
    TermDetail("requestTermDetail"),
    SetPhone("requestSetPhone"),
    SetTitle("requestSetTitle"),
    Logout("requestLogout"),
    Close("requestClose"),
    SimpleShare("requestShareOpen"),
    RequestBuried("requestBuried"),
    RequestSetNavShare("requestSetNavShare"),
    WechatSubscribe("requestWechatSubscribe")
}
