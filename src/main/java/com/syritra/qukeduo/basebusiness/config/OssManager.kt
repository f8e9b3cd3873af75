package com.syritra.qukeduo.basebusiness.config

import com.alibaba.sdk.android.a.d_2
import com.syritra.qukeduo.core.viewext.StringUtils

import java.io.File

object OssManager {

    /**
     * Computed once when OssManager is first used, so switchEnvironment must run before that.
     */
    val stsUrl: String = UrlConfig.apiHost + "/oss/sts"

    lateinit var oss: d_2

    fun buildObjectKey(folder: String, file: File, fileType: String): String {
        // The md5 of the current time plus the file name gives a new key on each call, even for
        // the same file.
        return folder + "/" + StringUtils.md5(System.currentTimeMillis().toString() + file.name) + "." + fileType
    }
}
