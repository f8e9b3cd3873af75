package com.syritra.qukeduo.downloader.api

import com.syritra.qukeduo.core.base.BaseEntity

/**
 * @Description 视频加密信息
 */
data class AuthRespond(val playAuth: String, val videoId: String) : BaseEntity
