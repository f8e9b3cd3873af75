package com.syritra.qukeduo.basebusiness.config

import com.alibaba.sdk.android.oss.OSS
import com.syritra.qukeduo.core.viewext.md5

import java.io.File

object OssManager {

    /**
     * Computed once when OssManager is first used, so switchEnvironment must run before that.
     */
    val stsUrl: String = UrlConfig.apiHost + "/oss/sts"

    /**
     * The OSS endpoint the client is built with: outside production it is the API host (the
     * test-host setting), like stsUrl.
     */
    val endpoint: String = if (UrlConfig.isProductionEnvironment()) "http://oss-cn-beijing.aliyuncs.com" else UrlConfig.apiHost

    lateinit var oss: OSS

    fun buildObjectKey(folder: String, file: File, fileType: String): String {
        // The md5 of the current time plus the file name gives a new key on each call, even for
        // the same file.
        return folder + "/" + (System.currentTimeMillis().toString() + file.name).md5() + "." + fileType
    }
}
