/*
 * Describes one vocabulary word with its phonetic, image, definition, optional audio and a
 * nullable list of SentenceEntity examples.
 */
package com.syritra.qukeduo.biz.vod.voddetail.respond

import com.syritra.qukeduo.core.base.BaseEntity
import com.syritra.qukeduo.player.playback.bean.SentenceEntity

data class LessonWordEntiry(
    val id: String,
    val word: String,
    val phonetic: String,
    val image: String,
    val definition: String,
    val audio: String?,
    val exampleSentenceList: List<SentenceEntity>?
) :
    BaseEntity
