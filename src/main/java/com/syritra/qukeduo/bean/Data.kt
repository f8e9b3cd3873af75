/*
 * Serializable record for a scheduled lesson or live: ids, title, times, status and a mutable
 * duration; voluntaryReplay starts null and only this class can set it.
 */
package com.syritra.qukeduo.bean

import com.syritra.qukeduo.core.base.BaseEntity
import java.io.Serializable

data class Data constructor(
        val beginTime: String,
        val endTime: String,
        val liveId: String,
        val lessonId: String,
        val status: Int,
        val termId: String,
        val title: String,
        var duration: Int
): BaseEntity, Serializable {
    var voluntaryReplay: Int? = null
        private set
}
