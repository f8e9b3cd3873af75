/*
 * Describes one downloadable item with its course, live-room and share identifiers and local file
 * path, and stores it in the LitePal database. Constructor values are fixed, while the download
 * size, progress, status and selection flags change in place.
 */
package com.syritra.qukeduo.downloader.entity

import com.syritra.qukeduo.core.base.BaseEntity
import java.io.Serializable
import org.litepal.crud.LitePalSupport

data class DownloadBean(
        val lessonId: String? = "",
        val courseId: String? = "",
        val liveId: String? = "",
        val termId: String? = "",
        val htToken: String? = "",
        val htCourseId: String? = "",
        val type: Int? = 0,
        val duration: Int? = 0,
        val platform: Int? = 0,
        val shareTitle: String? = "",
        val shareUrl: String? = "",
        val huodeUserId: String? = "",
        val huodeRoomId: String? = "",
        val huodeLiveId: String? = "",
        val huodeRecordId: String? = "",
        val huodeViewerToken: String? = "",
        val groupId: String? = "",
        val title: String,
        val image: String,
        val url: String? = "",
        val localPath: String? = "",
        val isBackgroundUpload: Boolean? = false
) : LitePalSupport(), BaseEntity, Serializable {
    /**
     * These body properties are outside the data class equals, hashCode and copy. So two beans
     * with equal constructor values compare equal whatever their id, progress or status.
     */
    var id: Long = 0
    var currentSize: Long = 0
    var totalSize: Long = 0
    var progress: Long = 0
    var maxLearnProgress: Int = 0//记录学习进度
    var status: Int = DownloadStatus.Waiting.status
    var isSelected = false
    var isSelectState = false
}
