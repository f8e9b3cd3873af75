/*
 * Stores one downloaded lesson in the LitePal database, keyed uniquely by lessonId, with its
 * download size, progress, status and related terms held as mutable fields.
 */
package com.syritra.qukeduo.downloader.entity

import com.syritra.qukeduo.core.base.BaseEntity
import java.io.Serializable
import org.litepal.annotation.Column
import org.litepal.crud.LitePalSupport

data class Lesson(
        @Column(unique = true)
        val lessonId: String,
        val courseId: String,
        val title: String,
        val image: String,
        val url: String,
        val localPath: String,
        val isBackgroundUpload: Boolean? = false
) : LitePalSupport(), BaseEntity, Serializable {
    var id: Long = 0
    var currentSize: Long = 0
    var totalSize: Long = 0
    var progress: Long = 0
    var maxLearnProgress: Int = 0//记录学习进度
    var status: Int = DownloadStatus.Waiting.status
    var terms: List<Term> = listOf()

    /**
     * Ignored columns keep these selection flags in memory only, so a lesson loaded from the
     * database starts with both false.
     */
    @Column(ignore = true)
    var isSelected = false

    @Column(ignore = true)
    var isSelectState = false
}
