/*
 * Pairs a word count with a nullable word list; the count is stored separately, not computed from
 * the list.
 */
package com.syritra.qukeduo.biz.vod.voddetail.respond

import com.syritra.qukeduo.core.base.BaseEntity

data class LessonWordsRespond(val wordListSize: Int, val wordList: List<LessonWordEntiry>?) :
    BaseEntity
