package com.syritra.qukeduo.player.playback.bean

import com.syritra.qukeduo.core.base.BaseEntity

/**
 * 课堂练习
 */
data class LessonPracticeTipsRespond(
    val choicePracticeStatus: Int,
    val choiceQuestionSize: Int,
    val dialoguePracticeStatus: Int,
    val dialogueQuestionSize: Int,
    val readPracticeStatus: Int,
    val readQuestionSize: Int,
    // 单词选择
    val multipleChoiceQuestionSize: Int,
    val multipleChoicePracticeStatus: Int,
    val pronunciationQuestionSize: Int?,
    // 小程序地址
    val turnPronunciationXcxUrl: String?,
    // 小程序用户名
    val xcxUserName: String?
) : BaseEntity
