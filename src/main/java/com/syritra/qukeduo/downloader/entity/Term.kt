/*
 * A course term saved with LitePal, holding its lessons plus video totals kept outside the table.
 */
package com.syritra.qukeduo.downloader.entity

import org.litepal.annotation.Column
import org.litepal.crud.LitePalSupport
import java.io.Serializable

data class Term(val termId: String, val courseId: String, val title: String, val image: String) :
    LitePalSupport(), Serializable {

    /**
     * Anyone can read it, but only Term itself can assign it.
     */
    var id: Long = 0
        private set

    var lessons = listOf<Lesson>()

    /**
     * Both totals are excluded from the table and start at zero.
     */
    @Column(ignore = true)
    var videoTotalCount: Int = 0

    @Column(ignore = true)
    var videoTotalCapacity: Long = 0
}
