/*
 * Carries a single isShow flag and is nested in ShowModeEntity as myWord.
 */
package com.syritra.qukeduo.biz.personal.bean

data class MyWord(
    val isShow: Boolean
)
