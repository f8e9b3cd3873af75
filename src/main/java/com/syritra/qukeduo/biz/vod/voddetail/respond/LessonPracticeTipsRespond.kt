/*
 * Carries a non-null question count and status code for each of the choice, dialogue, reading and
 * multiple-choice practice kinds.
 */
package com.syritra.qukeduo.biz.vod.voddetail.respond

import com.syritra.qukeduo.core.base.BaseEntity

/**
 * The pronunciation count and both strings are nullable, so callers must handle their absence.
 */
data class LessonPracticeTipsRespond(
    val choicePracticeStatus: Int,
    val choiceQuestionSize: Int,
    val dialoguePracticeStatus: Int,
    val dialogueQuestionSize: Int,
    val readPracticeStatus: Int,
    val readQuestionSize: Int,
    val multipleChoiceQuestionSize:Int,
    val multipleChoicePracticeStatus:Int,
    val pronunciationQuestionSize: Int?,
    val turnPronunciationXcxUrl: String?,
    val xcxUserName: String?
) : BaseEntity
