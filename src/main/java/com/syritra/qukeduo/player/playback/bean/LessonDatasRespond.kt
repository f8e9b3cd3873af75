/*
 * Pairs a download address with material records; the list may be null.
 */
package com.syritra.qukeduo.player.playback.bean

import com.syritra.qukeduo.core.base.BaseEntity

data class LessonDatasRespond(
    val downloadInformationUrl: String,
    var informationList: List<LessonDataEntity>?
) : BaseEntity
