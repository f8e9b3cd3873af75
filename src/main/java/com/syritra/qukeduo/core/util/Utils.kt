package com.syritra.qukeduo.core.util

/**
 * The app-wide Application holder is Blankj's utilcode Utils (com.blankj:utilcodex); Kotlin callers
 * reach it under this name. Java callers import com.blankj.utilcode.util.Utils.
 */
typealias Utils = com.blankj.utilcode.util.Utils
