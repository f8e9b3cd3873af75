/*
 * Immutable record of one scheduled class video, holding lesson, live and term ids, begin and end
 * times as strings, and integer duration, status, type and replay flag.
 */
package com.syritra.qukeduo.bean

import com.syritra.qukeduo.core.base.BaseEntity

data class HomeClassVideoData(
        val lessonId: String,
        val beginTime: String,
        val duration: Int,
        val endTime: String,
        val liveId: String,
        val status: Int,
        val termId: String,
        val termTitle: String,
        val title: String,
        val type: Int,
        val voluntaryReplay: Int
) : BaseEntity
