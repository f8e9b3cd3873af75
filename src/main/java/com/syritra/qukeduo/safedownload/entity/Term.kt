/*
 * A term (semester) record saved through LitePal. It groups lessons through a list that mirrors
 * Lesson.terms, and two ignored columns keep video totals in memory without storing them.
 */
package com.syritra.qukeduo.safedownload.entity

import org.litepal.annotation.Column
import org.litepal.crud.LitePalSupport
import java.io.Serializable

/**
 * 学期
 */
data class Term(
    /**
     * 学期 id
     */
    val termId: String,
    val courseId: String,

    /**
     * 学期标题
     */
    val title: String,

    /**
     * 学期封面
     */
    val image: String
) : LitePalSupport(), Serializable {
    /**
     * The private setter means outside code can read the id but never assign it.
     */
    var id: Long = 0
        private set

    var lessons: List<Lesson> = emptyList()

    /**
     * 不在数据库中映射
     */
    @Column(ignore = true)
    var videoTotalCapacity = 0L

    /**
     * Like videoTotalCapacity, this count is never written to the database.
     */
    @Column(ignore = true)
    var videoTotalCount = 0
}
