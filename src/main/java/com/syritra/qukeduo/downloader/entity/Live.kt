/*
 * Describes one live session as a LitePal record that holds playback credentials, a local file
 * path and download bookkeeping. The constructor values are the session's content. The body fields
 * track sizes, progress and state, and the two selection flags are kept out of the table.
 */
package com.syritra.qukeduo.downloader.entity

import com.syritra.qukeduo.core.base.BaseEntity
import org.litepal.annotation.Column
import org.litepal.crud.LitePalSupport
import java.io.Serializable

data class Live(
    @Column(unique = true)
    val liveId: String? = "",
    val termId: String? = "",
    val type: Int,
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
    var localPath: String? = "",
    val htToken: String? = "",
    val htCourseId: String? = ""
) : LitePalSupport(), BaseEntity, Serializable {

    var id = 0L

    var progress = 0L

    var totalSize = 0L

    var currentSize = 0L

    /**
     * Holds a DownloadStatus integer code rather than the enum itself, starting at Waiting (0).
     */
    var status = DownloadStatus.Waiting.status

    var maxLearnProgress = 0

    @Column(ignore = true)
    var isSelected = false

    @Column(ignore = true)
    var isSelectState = false
}
