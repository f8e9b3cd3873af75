/*
 * Bundles a nullable MyWord and both pronunciation entries, each with its own isShow.
 */
package com.syritra.qukeduo.biz.personal.bean

data class ShowModeEntity(
    val myWord: MyWord?,
    val pronunciationAssistant: PronunciationAssistant?,
    val pronunciationStudent: PronunciationStudent?
)
