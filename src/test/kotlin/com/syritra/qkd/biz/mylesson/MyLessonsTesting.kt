package com.syritra.qkd.biz.mylesson

import syritra.qukeduo.app.testing.signInSeededUser
import syritra.qukeduo.app.testing.startLikeNApplication

/** The app's start steps these screens need, and a session of the server's user 10001. */
fun startAppLoggedIn() {
    startLikeNApplication()
    signInSeededUser()
}
