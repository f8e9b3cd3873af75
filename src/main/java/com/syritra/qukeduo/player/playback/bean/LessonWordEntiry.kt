/*
 * Holds one lesson word with phonetic, image and definition; audio and example sentences may be
 * null.
 */
package com.syritra.qukeduo.player.playback.bean

import com.syritra.qukeduo.core.base.BaseEntity

data class LessonWordEntiry(
    val id: String,
    val word: String,
    val phonetic: String,
    val image: String,
    val definition: String,
    val audio: String?,

    val exampleSentenceList: List<SentenceEntity>?
): BaseEntity
