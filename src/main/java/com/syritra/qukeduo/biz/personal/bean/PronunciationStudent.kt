/*
 * Has the same shape as PronunciationAssistant: isShow plus a nullable appId and pagePath.
 */
package com.syritra.qukeduo.biz.personal.bean

data class PronunciationStudent(
    val appId: String?,
    val isShow: Boolean,
    val pagePath: String?
)
