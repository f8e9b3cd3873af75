package com.syritra.qukeduo.core.util

/**
 * App package, version and exit helpers: Blankj's utilcode AppUtils under the name the callers use.
 * Java callers import com.blankj.utilcode.util.AppUtils.
 */
typealias AppUtils = com.blankj.utilcode.util.AppUtils
