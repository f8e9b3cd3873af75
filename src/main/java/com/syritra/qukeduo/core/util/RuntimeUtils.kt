/*
 * Static wrappers over utilcode's ProcessUtils and AppUtils, marked @JvmStatic so Java callers
 * need no INSTANCE.
 */
package com.syritra.qukeduo.core.util

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ProcessUtils

/**
 * Facts about the running process and build.
 */
object RuntimeUtils {

    @JvmStatic
    fun isMainProcess(): Boolean = ProcessUtils.isMainProcess()

    @JvmStatic
    fun currentProcessName(): String = ProcessUtils.getCurrentProcessName()

    @JvmStatic
    fun isDebuggable(): Boolean = AppUtils.isAppDebug()
}
