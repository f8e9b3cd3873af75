/*
 * A course lesson stored through LitePal, with its video url, local file path, download status,
 * byte counts, playback progress and related terms.
 */
package syritra.qukeduo.app.download.video.entity

import app.download.model2.DownloadStatus
import java.io.Serializable
import org.litepal.annotation.Column
import org.litepal.crud.LitePalSupport

/**
 * lessonId is unique in the table, so a second lesson with the same id cannot be stored as a
 * separate row.
 */
data class Lesson(
        @Column(unique = true)
        val lessonId: String,
        val courseId: String,
        val title: String,
        val image: String,
        val url: String,
        val localPath: String
) : LitePalSupport(), Serializable {
    /**
     * Row id used by LitePal, 0 until the lesson is saved.
     */
    var id: Long = 0

    /**
     * [status]是这节lesson的下载状态，由数据库保存
     *
     * [progress]和[maxLearnProgress]是视频播放进度，
     *
     * @see app.download.model2.DownloadStatus
     */
    var status: Int = DownloadStatus.Waiting.status

    var maxLearnProgress: Int = 0
    var progress: Long = 0



    /**
     * Downloaded and total byte counts of the lesson's file.
     */
    var currentSize: Long = 0
    var totalSize: Long = 0



    var terms: List<Term> = listOf()

    /**
     * This flag and isSelected are not stored in the database and serve only in-memory selection.
     */
    @Column(ignore = true)
    var isSelectState: Boolean = false

    @Column(ignore = true)
    var isSelected: Boolean = false


}
