/*
 * Holds one lesson material record: identity, timestamps, name, description, file address, size,
 * type and status.
 */
package com.syritra.qukeduo.player.playback.bean

import com.syritra.qukeduo.core.base.BaseEntity

data class LessonDataEntity(
    var id: String,

    var createTime: String,

    var modifyTime: String,

    var name: String,

    var description: String,

    // 资料文件路径地址
    var url: String,

    var size: Int, //文件大小

    var type: String,

    var status: Int
) : BaseEntity
