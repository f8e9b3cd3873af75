/*
 * Carries a word count alongside a word list that may be null.
 */
package com.syritra.qukeduo.player.playback.bean

import com.syritra.qukeduo.core.base.BaseEntity

data class LessonWordsRespond(
    val wordListSize: Int,
    val wordList: List<LessonWordEntiry>?
) : BaseEntity
