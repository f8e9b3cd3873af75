package com.syritra.qukeduo.core.util

/**
 * Connection and IP helpers: Blankj's utilcode NetworkUtils under the name the callers use.
 * Java callers import com.blankj.utilcode.util.NetworkUtils.
 */
typealias NetworkUtils = com.blankj.utilcode.util.NetworkUtils
