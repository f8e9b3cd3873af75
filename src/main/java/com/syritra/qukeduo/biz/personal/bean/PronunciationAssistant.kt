/*
 * Pairs an isShow flag with a nullable appId and pagePath.
 */
package com.syritra.qukeduo.biz.personal.bean

data class PronunciationAssistant(
    val appId: String?,
    val isShow: Boolean,
    val pagePath: String?
)
