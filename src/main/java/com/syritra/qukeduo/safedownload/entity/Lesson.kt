/*
 * A lesson record saved through LitePal, kept unique by lessonId. It tracks download sizes,
 * progress, learning progress and a VideoStatus code. The two selection flags are ignored columns,
 * so they live in memory only.
 */
package com.syritra.qukeduo.safedownload.entity

import com.syritra.qukeduo.core.base.BaseEntity
import org.litepal.annotation.Column
import org.litepal.crud.LitePalSupport
import java.io.Serializable

/**
 * 课程
 */
data class Lesson(
    @Column(unique = true)
    val lessonId: String,
    val courseId: String,
    val title: String,
    /**
     * 课程图片
     */
    val image: String,
    /**
     * 视频播放地址
     */
    val url: String,
    /**
     * 本地保存视频地址
     */
    val localPath: String
) : LitePalSupport(), BaseEntity, Serializable {
    /**
     * Row id used by LitePal, 0 by default.
     */
    var id: Long = 0

    /**
     * 视频大小
     */
    var totalSize: Long = 0

    /**
     * 已下载视频大小
     */
    var currentSize: Long = 0

    /**
     * 下载进度
     */
    var progress: Long = 0

    /**
     * 是否正在编辑选择
     */
    @Column(ignore = true)
    var isSelectState = false

    /**
     * 是否选中
     */
    @Column(ignore = true)
    var isSelected = false

    /**
     * 当前学习进度
     */
    var maxLearnProgress = 0

    /**
     * 视频状态 [VideoStatus]
     */
    var status = VideoStatus.Waiting.status

    /**
     * Links lessons to terms; Term.lessons holds the opposite side of this relation.
     */
    var terms: List<Term> = emptyList()
}
