/*
 * Carries a nullable success flag and message; both stay null unless set before send().
 */
package com.syritra.qukeduo.network.base

class ResultEvent : EventSubscriber() {
    var success: Boolean? = null
    var message: String? = null
}
