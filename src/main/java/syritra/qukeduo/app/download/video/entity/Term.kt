/*
 * A course term stored through LitePal and linked to its lessons.
 */
package syritra.qukeduo.app.download.video.entity

import java.io.Serializable
import org.litepal.annotation.Column
import org.litepal.crud.LitePalSupport

data class Term(
        val termId: String,
        val courseId: String,
        val title: String,
        val image: String
): LitePalSupport(), Serializable {
    var id: Long = 0

    /**
     * videoTotalCount and videoTotalCapacity are not stored in the database and are only filled in
     * memory.
     */
    @Column(ignore = true)
    var videoTotalCount: Int = 0
    @Column(ignore = true)
    var videoTotalCapacity: Long = 0

    var lessons: List<Lesson> = listOf()

}
